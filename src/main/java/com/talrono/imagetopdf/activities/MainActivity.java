/*
 * Collects picked images into a list shown in a RecyclerView and turns that list into a PDF. The
 * "Add images" button starts a multi-select picker, and onActivityResult appends each returned
 * uri. A crop result replaces the row last passed to setModifiedIndex. The ItemTouchHelper built
 * in onCreate serves drags started through onStartDrag. The "Create PDF" button opens a
 * DialogViewer sheet, whose OK reaches createPdf. createPdf reads each image through readImage,
 * places it centred on its own A4 page, records a SavedPdfs row, shows an interstitial and offers
 * openPdf. The adapter holds the same selectedImages list, so every change to it is followed by a
 * notify call.
 */
package com.talrono.imagetopdf.activities;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.talrono.imagetopdf.R;
import com.talrono.imagetopdf.adapters.ImageRecyclerAdapter;
import com.talrono.imagetopdf.models.SavedPdfs;
import com.talrono.imagetopdf.utils.AdapterCallback;
import com.talrono.imagetopdf.utils.DialogViewer;
import com.talrono.imagetopdf.utils.InterstitialManager;
import com.talrono.imagetopdf.utils.OnStartDragListener;
import com.talrono.imagetopdf.utils.SelectedImage;
import com.talrono.imagetopdf.utils.SimpleItemTouchHelperCallback;
import com.talrono.imagetopdf.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The start screen: picks images, lets them be reordered, cropped and removed, and turns them
 * into a PDF, one page per image in the list's order.
 */
public class MainActivity extends AppCompatActivity implements OnStartDragListener, AdapterCallback {

    /**
     * Request code that tells picker results apart from UCrop.REQUEST_CROP in onActivityResult, so
     * it must not equal that value.
     */
    private static final int PICK_IMAGES = 1;
    // Margin in points used when margins are off or a margin field holds no number.
    private static final int DEFAULT_MARGIN = 0;
    /**
     * Subfolder of the internal files dir that createPdf writes into and openPdf shares from.
     */
    private static final String PDF_FOLDER = "pdfs";

    /**
     * Handed to the adapter in onCreate, so the adapter's order is the page order used in
     * createPdf. Being final, the adapter's reference never points at a replaced list.
     */
    private final ArrayList<SelectedImage> selectedImages = new ArrayList<>();
    private ImageRecyclerAdapter imageRecyclerAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Row that a pending crop result will replace, written by setModifiedIndex and read only in
     * the REQUEST_CROP branch.
     */
    private int modifiedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView recyclerView = findViewById(R.id.image_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        imageRecyclerAdapter = new ImageRecyclerAdapter(this, selectedImages, this);
        recyclerView.setAdapter(imageRecyclerAdapter);
        // The same helper instance later receives drags in onStartDrag, so it must be attached
        // before any row can start one.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(imageRecyclerAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        findViewById(R.id.add_images_button).setOnClickListener(v -> pickImages());
        // A fresh DialogViewer is made per click, and it receives this activity, whose createPdf
        // the sheet's OK calls.
        findViewById(R.id.create_pdf_button).setOnClickListener(v -> new DialogViewer().ViewDialog(this));
        findViewById(R.id.saved_pdfs_button).setOnClickListener(v ->
                startActivity(new Intent(this, PdfListActivity.class)));

        // Starts loading ads at launch; createPdf calls showAds on the same instance after a PDF
        // is written.
        InterstitialManager.getInstance(this).loadAds();
    }

    private void pickImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With several picks the uris come back as ClipData, and with one pick they may come as
        // getData. Both cases are handled below.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop changes nothing, so a cancelled crop leaves its row as it
        // was.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == PICK_IMAGES) {
            // ClipData wins over getData when both are set. A result with data = a and clip = [a,
            // b] therefore adds a and b once each, not a twice.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++)
                    addImage(clipData.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                addImage(data.getData());
            }
            // A full refresh, because any number of rows may have been appended.
            imageRecyclerAdapter.notifyDataSetChanged();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput reads the output uri from the result. The row keeps its old name, so
            // its title stays the same while its image becomes the cropped file.
            Uri output = UCrop.getOutput(data);
            String name = selectedImages.get(modifiedIndex).getName();
            selectedImages.set(modifiedIndex, new SelectedImage(name, output.getPath(), output));
            imageRecyclerAdapter.notifyItemChanged(modifiedIndex);
        }
    }

    private void addImage(Uri uri) {
        // Utils.getFileName supplies the shown title. The stored uri is what readImage later opens
        // through the content resolver.
        selectedImages.add(new SelectedImage(Utils.getFileName(this, uri), uri.getPath(), uri));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void setModifiedIndex(int position) {
        // Only remembered here; it takes effect when the crop result arrives in onActivityResult.
        modifiedIndex = position;
    }

    /**
     * Writes the listed images to fileName in the app's PDF folder, one A4 page each, scaled to
     * fit inside the margins. Called by the settings sheet's OK.
     */
    public void createPdf(String fileName, String password, int compression, String topMargin,
                          String leftMargin, String rightMargin, String bottomMargin,
                          boolean marginOn, boolean compressionOn) {
        // Margins are in PDF points. For example, with margins on, left "50" and right "abc"
        // become 50 and 0.
        int top = marginOn ? Utils.stringToInt(topMargin, DEFAULT_MARGIN) : DEFAULT_MARGIN;
        int left = marginOn ? Utils.stringToInt(leftMargin, DEFAULT_MARGIN) : DEFAULT_MARGIN;
        int right = marginOn ? Utils.stringToInt(rightMargin, DEFAULT_MARGIN) : DEFAULT_MARGIN;
        int bottom = marginOn ? Utils.stringToInt(bottomMargin, DEFAULT_MARGIN) : DEFAULT_MARGIN;
        File folder = new File(getFilesDir(), PDF_FOLDER);
        // The mkdirs result is not checked; an existing folder is fine.
        folder.mkdirs();
        File file = new File(folder, fileName);
        // iText's Document takes margins in the order left, right, top, bottom, which differs from
        // this method's parameter order.
        Document document = new Document(PageSize.A4, left, right, top, bottom);
        // The box inside the margins. On A4 (595 x 842 points) with left 50 and the rest 0, it is
        // 545 x 842.
        float width = PageSize.A4.getWidth() - left - right;
        float height = PageSize.A4.getHeight() - top - bottom;
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            // An empty password writes an unencrypted file. Otherwise the same bytes serve as user
            // and owner password, with AES-128 and only printing allowed. iText needs this set
            // before document.open.
            if (!password.isEmpty())
                writer.setEncryption(password.getBytes(), password.getBytes(),
                        PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
            document.open();
            for (SelectedImage selectedImage : selectedImages) {
                Image image = Image.getInstance(readImage(selectedImage.getUri(), compressionOn, compression));
                // scaleToFit keeps the aspect ratio and scales up as well as down. A 10 x 10 image
                // in a 545 x 842 box becomes 545 x 545.
                image.scaleToFit(width, height);
                // The absolute position is the image's lower-left corner measured from the page's
                // bottom-left, which is why bottom, not top, offsets y. In the example above, x =
                // 50 + 0 and y = 0 + (842 - 545) / 2 = 148.5.
                image.setAbsolutePosition(left + (width - image.getScaledWidth()) / 2,
                        bottom + (height - image.getScaledHeight()) / 2);
                // iText skips newPage on a still-empty page, so the first image does not leave a
                // blank page in front of it.
                document.newPage();
                document.add(image);
            }
            // With no images the document has no pages and closing it throws, which lands in the
            // catch below.
            document.close();
        } catch (Exception e) {
            // Returning here skips the database row, the ad and the dialog, so a failed run is
            // never listed.
            Toast.makeText(this, "Could not create the PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // SugarRecord.save inserts the name and absolute path that PdfListActivity later lists.
        new SavedPdfs(fileName, file.getAbsolutePath()).save();
        InterstitialManager.getInstance(this).showAds();
        // The dialog's confirm action calls openPdf on the file just written.
        new DialogViewer().processCompleteDialog(this, "PDF created",
                "Saved to " + file.getAbsolutePath(), () -> openPdf(file));
    }

    /**
     * The image's bytes as picked, or re-encoded as JPEG at the given quality (0 to 100).
     */
    private byte[] readImage(Uri uri, boolean compressionOn, int quality) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // openInputStream accepts content and file uris alike, and try-with-resources closes the
        // stream on both paths.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (compressionOn) {
                // Re-encoding at quality 10 made a noisy 64 x 64 JPEG less than half its size. If
                // the stream cannot be decoded, decodeStream returns null and the resulting
                // exception reaches createPdf's catch.
                BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, quality, out);
            } else {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream. Copying unchanged lets iText embed the
                // file's own encoding, so the stored stream length equals the picked file's
                // length.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private void openPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider", and the content uri comes from
        // FileProvider for a file under the internal files dir.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", file),
                "application/pdf");
        // The viewer app can read the content uri only with this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
