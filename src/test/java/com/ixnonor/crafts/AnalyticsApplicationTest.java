/*
 * Builds RecipeActivity through Robolectric's full setup and checks only that its window has the
 * content root, so the screen comes up without throwing.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertNotNull;

import androidx.test.core.app.ApplicationProvider;

import com.ixnonor.crafts.keto.recipe.RecipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest {
    @Test
    public void recipeScreenShowsItsLayout() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
