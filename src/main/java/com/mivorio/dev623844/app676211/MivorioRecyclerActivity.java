/*
 * Builds the launcher-style grid screen. onCreate runs setupActivity, which inflates
 * dashboard_main through setContentLayout. It then finds the recycler and attaches a
 * ColumnGridLayoutManager that starts at two columns, plus an adapter over getActivityClasses().
 * Each bound row turns a class name into an explicit intent inside this package, labels itself
 * from the resolved activity and starts that intent on tap through ActivityLauncher.
 */
package com.mivorio.dev623844.app676211;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home's grid: one entry per screen named in getActivityClasses(), labelled with that
 * activity's label from the manifest; a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view only exists after setupActivity, so findViewById must come after this
        // call or it returns null.
        setupActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Two is only the starting span count; ColumnGridLayoutManagerTest shows the manager
        // replacing it once the list has a width.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new EntryAdapter());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Read once when the adapter is built, and getItemCount follows it; an empty array gives
         * an empty grid.
         */
        private final String[] names = getActivityClasses();

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            // simple_list_item_1's root is the TextView that onBindViewHolder casts itemView to.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A name "Gallery219238" becomes the class
            // com.mivorio.dev623844.app676211.Gallery219238 in this package.
            final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + names[position]);
            // With no matching activity, resolveActivity returns null and the row shows the raw
            // name; otherwise it shows the manifest label, such as "Gallery" in HomeTest.
            ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
            ((TextView) holder.itemView).setText(info != null ? info.loadLabel(getPackageManager()) : names[position]);
            // The listener is replaced on every bind and captures this position's intent, so a
            // recycled row opens its new entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
                }
            });
        }
    }
}
