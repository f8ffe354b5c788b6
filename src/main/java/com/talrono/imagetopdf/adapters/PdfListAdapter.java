/*
 * Lists saved PDF records by name, with open, share and remove actions on each row. Open and share
 * both turn the record's file path into a content Uri through the FileProvider whose authority is
 * the package name plus .provider. Both grant read access to the receiving app, and both show a
 * toast instead when the file no longer exists. Remove calls delete on the record, drops it from
 * the list and rebinds every row.
 */
package com.talrono.imagetopdf.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talrono.imagetopdf.R;
import com.talrono.imagetopdf.activities.PdfListActivity;
import com.talrono.imagetopdf.models.SavedPdfs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.PdfListViewHolder> {

    PdfListActivity pdfListActivity;
    ArrayList<SavedPdfs> allSavedPdfs;

    public PdfListAdapter(PdfListActivity pdfListActivity, List<SavedPdfs> allSavedPdfs) {
        this.pdfListActivity = pdfListActivity;
        // The list is cast, not copied, so callers must pass an ArrayList, and removals here
        // change the caller's list.
        this.allSavedPdfs =  (ArrayList<SavedPdfs>)allSavedPdfs;
    }

    public static class PdfListViewHolder extends RecyclerView.ViewHolder{

        TextView fileNameTitleTV;
        TextView openTv;
        TextView shareTv;
        ImageView removeSavedPdf;


        public PdfListViewHolder(View itemView) {
            super(itemView);
            fileNameTitleTV = itemView.findViewById(R.id.file_name_title_tv);
            openTv = itemView.findViewById(R.id.open_pdf_tv);
            shareTv = itemView.findViewById(R.id.share_pdf_tv);
            removeSavedPdf = itemView.findViewById(R.id.remove_saved_pdf);
        }
    }

    @Override
    public PdfListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_list_row_layout, parent, false);

        return new PdfListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PdfListViewHolder holder, final int position) {
        final SavedPdfs savedPdfs = allSavedPdfs.get(position);

        holder.fileNameTitleTV.setText(savedPdfs.getName());

        // The path is captured at bind time. Rows are rebound after each removal, so the path
        // stays matched to the name shown.
        holder.openTv.setOnClickListener(v -> openPdfIntent(savedPdfs.getFilePath()));

        holder.shareTv.setOnClickListener(v -> sharePdf(savedPdfs.getFilePath()));

        holder.removeSavedPdf.setOnClickListener(v -> {
            savedPdfs.delete();
            // Removes by object, so the bound position is not needed once rows have shifted.
            allSavedPdfs.remove(savedPdfs);
            notifyDataSetChanged();
        });
    }

    private void sharePdf(String filePath){

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(filePath);

        if (file.exists()){
            shareIntent.setType("application/pdf");
            // getUriForFile throws if the authority, or the file's directory, is not configured
            // for that provider in the manifest.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(pdfListActivity,
                    pdfListActivity.getApplicationContext().getPackageName() + ".provider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A chooser lets the user pick the receiving app each time.
            pdfListActivity.startActivity(Intent.createChooser(shareIntent, "Share File"));
        }else
            Toast.makeText(pdfListActivity, "File not found !", Toast.LENGTH_SHORT).show();
    }

    private void openPdfIntent(String filePath){
        File file = new File(filePath);
        if (file.exists()){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(pdfListActivity, pdfListActivity.getApplicationContext().getPackageName()
                    + ".provider", file);
            // Data and type are set together because calling setType alone would clear the data
            // Uri.
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfListActivity.startActivity(intent);
        }else
            Toast.makeText(pdfListActivity, "File not found !", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return allSavedPdfs.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's own id, and positions past the end fall back to the base result.
        if (position < allSavedPdfs.size())
            return allSavedPdfs.get(position).getId();
        return super.getItemId(position);
    }

}
