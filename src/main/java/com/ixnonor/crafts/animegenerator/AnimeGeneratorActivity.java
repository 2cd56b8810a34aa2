package com.ixnonor.crafts.animegenerator;

import com.ixnonor.crafts.fragment.newAI.NewAIActivity;

/** The anime generator assistant: the same assistant page. */
public class AnimeGeneratorActivity extends NewAIActivity {
}
