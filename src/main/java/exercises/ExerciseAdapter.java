/*
 * Binds a list of exercises to rows, one row per entry, and copies the name and duration text in
 * on each bind. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package exercises;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nature.sounds.video.relax.R;

/**
 * Lists a pack's exercises, one row each with its name and duration.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    Context context;
    List<Exercise> exercises;

    public ExerciseAdapter(Context context, List<Exercise> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the row gets the parent's layout params
        // and RecyclerView adds it itself.
        return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        Exercise exercise = exercises.get(position);
        holder.nameView.setText(exercise.getName());
        holder.durationView.setText(exercise.getDuration());
    }

    @Override
    public int getItemCount() {
        // Exercise count equals row count; an empty list shows no rows.
        return exercises.size();
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView durationView;

        /**
         * The two text views are found once per holder and reused on every bind.
         */
        ExerciseViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.exerciseName);
            durationView = view.findViewById(R.id.exerciseDuration);
        }
    }
}
