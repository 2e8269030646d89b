/*
 * Shows a list of Category models as rows, each with its name, file count, ids and a cover image
 * that Picasso loads. RecyclerView gets a holder through onCreateViewHolder, which always receives
 * the category view type and inflates the row. onBindViewHolder then fills the row's text views
 * from the model and attaches an entry animation. The text views also hold the row's data: on a
 * tap the holder reads them back and passes them to the Interior activity as extras, so the extras
 * always match what was last bound.
 */
package com.ralnozo.wallpapers4kbackgrounds.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralnozo.wallpapers4kbackgrounds.Interior;
import com.ralnozo.wallpapers4kbackgrounds.R;
import com.ralnozo.wallpapers4kbackgrounds.models.Category;
import com.flaviofaria.kenburnsview.KenBurnsView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int viewTypeDefault = 0;
    int viewTypeCategory = 1;

    private List<Category> categories;
    private Context context;

    private Context getContext() {
        return context;
    }

    public CategoryAdapter(Context context, List<Category> models) {
        this.categories = models;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
            // Every position reports viewTypeCategory, so createCategoryViewHolder always takes
            // its inflate branch and does not return null here.
            return viewTypeCategory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup,int viewType){
        return createCategoryViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder viewHolder,int position){
        bindCategoryViewHolder((CategoryViewHolder) viewHolder,position);
    }

    /**
     * Returns null for any type other than viewTypeCategory, and the cast in onBindViewHolder
     * would then fail, so a new view type must be added here and in getItemViewType together.
     */
    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int type) {
        // Inflate a layout from our XML
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        CategoryViewHolder holder = null;
        View view;
        if (type == viewTypeCategory) {
            view = inflater.inflate(R.layout.category_row_layout, parent, false);
            holder = new CategoryViewHolder(view);
        }

        return holder;
    }

    /**
     * An inner class, so the click handler can reach the adapter's context field and getContext.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryIdText;
        public TextView nameText;
        public KenBurnsView coverView;
        public TextView totalFilesText;
        public TextView startFileText;

        public CategoryViewHolder(View row) {
            super(row);

            nameText = (TextView) row.findViewById(R.id.row_name);
            startFileText = (TextView) row.findViewById(R.id.start_file);
            totalFilesText = (TextView) row.findViewById(R.id.total_files);
            categoryIdText = (TextView) row.findViewById(R.id.category_id);
            coverView = (KenBurnsView) row.findViewById(R.id.row_cover);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(),Interior.class);
                    // Extras are read back from the views, not the model, so they carry whatever
                    // the last bind wrote; "totalFiles" is turned into a String while the others
                    // are passed as CharSequence.
                    intent.putExtra("categoryName", nameText.getText());
                    intent.putExtra("totalFiles", String.valueOf(totalFilesText.getText()));
                    // "catName" carries the text bound from Category.getCatName, while the display
                    // name goes in "categoryName".
                    intent.putExtra("catName",startFileText.getText());
                    intent.putExtra("catId",categoryIdText.getText());
                    // Needed because the stored context may not be an Activity, and starting an
                    // activity from such a context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void bindCategoryViewHolder (CategoryViewHolder categoryViewHolder,int position){
        Category category = categories.get(position);

        categoryViewHolder.nameText.setText(category.getCategory());
        // Joining with "" turns the int into text; passing the int straight to setText would make
        // Android treat it as a string resource id.
        categoryViewHolder.totalFilesText.setText("" + category.getTotalFiles());
        categoryViewHolder.startFileText.setText(category.getCatName());
        categoryViewHolder.categoryIdText.setText(category.getCategoryId());

        KenBurnsView cover = categoryViewHolder.coverView;
        // The placeholder drawable shows until Picasso finishes loading the cover URL into the
        // KenBurnsView.
        Picasso.with(context).load(category.getCoverUrl())
                .placeholder(R.drawable.placeholder2)
                .into(cover);
        animateItem(categoryViewHolder);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void animateItem(RecyclerView.ViewHolder viewHolder) {
        // The animation is reloaded on every bind and set with setAnimation, so it runs when the
        // row is next drawn and recycled rows animate again as they scroll in.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.wallpaper_animation);
        viewHolder.itemView.setAnimation(animation);
    }

}
