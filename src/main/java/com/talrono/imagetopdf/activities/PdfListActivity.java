/*
 * Reads every SavedPdfs record once in onCreate and gives PdfListAdapter a new ArrayList copy of
 * them. PDFs created later therefore appear only when this screen is created again. Each row's
 * actions are handled inside the adapter.
 */
package com.talrono.imagetopdf.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrono.imagetopdf.R;
import com.talrono.imagetopdf.adapters.PdfListAdapter;
import com.talrono.imagetopdf.models.SavedPdfs;

import java.util.ArrayList;

/**
 * Lists every saved PDF, with open, share and remove on each row.
 */
public class PdfListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);
        RecyclerView recyclerView = findViewById(R.id.pdf_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // PdfListAdapter needs an ArrayList.
        recyclerView.setAdapter(new PdfListAdapter(this, new ArrayList<>(SavedPdfs.listAll(SavedPdfs.class))));
    }
}
