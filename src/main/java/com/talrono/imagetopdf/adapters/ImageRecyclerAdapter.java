/*
 * Shows the user's chosen images as reorderable rows with a thumbnail, name, drag handle, edit and
 * delete controls, working directly on the list passed in. Pressing the handle asks the
 * OnStartDragListener to begin a drag, and each drag step then arrives through onItemMove, which
 * swaps entries in that list. Tapping the thumbnail or the edit label records the row on
 * MainActivity and launches a UCrop crop into the cache directory. The delete icon removes the row
 * from the list.
 */
package com.talrono.imagetopdf.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrono.imagetopdf.R;
import com.talrono.imagetopdf.activities.MainActivity;
import com.talrono.imagetopdf.utils.ItemTouchHelperAdapter;
import com.talrono.imagetopdf.utils.OnStartDragListener;
import com.talrono.imagetopdf.utils.SelectedImage;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ImageRecyclerViewHolder>
        implements ItemTouchHelperAdapter{

    private final String TAG = "ImageRecyclerAdapter";
    private MainActivity mainActivity;

    /**
     * Held by reference, so swaps and removals here change the caller's list too.
     */
    private ArrayList<SelectedImage> selectedImages;

    private final OnStartDragListener mDragStartListener;



    public ImageRecyclerAdapter(MainActivity activity, ArrayList<SelectedImage> selectedImageList,  OnStartDragListener dragListener) {
        this.selectedImages = selectedImageList;
        this.mainActivity = activity;
        this.mDragStartListener = dragListener;

    }

    public static class ImageRecyclerViewHolder extends RecyclerView.ViewHolder{

        ImageView rowImage;
        ImageView handlerImage;
        ImageView rowDelete;

        TextView imageTitle;
        TextView editImage;

        public ImageRecyclerViewHolder(View itemView) {
            super(itemView);
            rowImage = itemView.findViewById(R.id.row_imageView);
            handlerImage = itemView.findViewById(R.id.row_handler);
            rowDelete = itemView.findViewById(R.id.row_delete);
            imageTitle = itemView.findViewById(R.id.image_title);
            editImage = itemView.findViewById(R.id.edit_image);
        }
    }

    @Override
    public ImageRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_row_layout, parent, false);

        return new ImageRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageRecyclerViewHolder holder, final int position) {
        // The image is captured once per bind. notifyItemMoved carries the holder along with its
        // item, so the captured Uri still matches after a drag, while the index is read again at
        // click time.
        final SelectedImage selectedImage = selectedImages.get(position);
        Glide.with(mainActivity).load(selectedImage.getUri()).centerCrop().into(holder.rowImage);
        holder.imageTitle.setText(selectedImage.getName());
        // Only ACTION_DOWN starts the drag, so it begins as soon as the handle is pressed, and
        // returning false leaves the touch unconsumed.
        holder.handlerImage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
            }
            return false;
        });
        // Items can be reordered by dragging without rebinding, so look up the current position on click
        holder.rowImage.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION)
                editImage(selectedImage.getUri(), currentPosition);
        });
        holder.editImage.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION)
                editImage(selectedImage.getUri(), currentPosition);
        });

        holder.rowDelete.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION)
                return;
            // Removing at the live index and then rebinding every row keeps each later row's
            // captured image in step with its new position.
            selectedImages.remove(currentPosition);
            notifyDataSetChanged();
        });
    }



    @Override
    public int getItemCount() {
        return selectedImages.size();
    }

    @Override
    public long getItemId(int position) {
         // Gives each row its image's own id, and positions past the end fall back to the base
         // result.
         if (position < selectedImages.size())
             return selectedImages.get(position).getUniqueId();
         return super.getItemId(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // For neighbouring rows a swap is the same as a move. For example, a drag from row 0 to
        // row 2 that arrives as (0,1) and then (1,2) turns A, B, C into B, A, C and then B, C, A.
        Collections.swap(selectedImages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    void editImage(Uri uri, int position) {
        // The cropped output goes to a cache file named img- plus a random number from 0 to 9999,
        // so 0.4271 gives img-4271. The index is stored on the activity before UCrop starts from
        // that activity, so the crop result returns to the same place that holds the index.
        if (uri.getPath() != null) {
            File path = mainActivity.getCacheDir();
            String filename = String.format("img-%d",(int)(Math.random() * 10000));
            File file = new File(path,filename);
            Uri destinationUri = Uri.fromFile(file);
            mainActivity.setModifiedIndex(position);
            UCrop.of(uri, destinationUri)
                    .start(mainActivity);
        }
    }

}
