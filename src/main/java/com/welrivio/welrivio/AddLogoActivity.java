package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Receipt logo of the store. A picture is picked from the gallery and saved as the image row
 * "logo" (addImage), or the logo is removed (hapusImage). Both leave the row unsynced, so SyncUtil
 * uploads it to logo69 with its trash flag. SettingsActivity opens this screen for a result and
 * reloads itself on RESULT_OK.
 */
public class AddLogoActivity extends AppCompatActivity {

    private DatabaseHelper db;
    int PICK_IMAGE_REQUEST = 1;
    ImageView imageView;
    // Stays null until a picture is picked, so saving without one does nothing.
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_logo);

        db = DatabaseHelper.getInstance(this);

        imageView = (ImageView) findViewById(R.id.imageViewLogo);
        Button buttonChoose = (Button) findViewById(R.id.buttonChoose);
        Button buttonSave = (Button) findViewById(R.id.buttonSave);
        Button buttonHapus = (Button) findViewById(R.id.buttonHapus);

        //load logo
        Cursor logo = db.getImage("logo");
        if (logo != null && logo.moveToFirst()) {
            byte[] image = logo.getBlob(logo.getColumnIndex("image"));
            if (image != null && image.length != 0) {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
        }
        if (logo != null) {
            logo.close();
        }

        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    db.addImage("logo", getBytes(bitmap));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        buttonHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is only marked as trashed, so the next sync removes the logo on the
                // server too.
                db.hapusImage("logo");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream imageStream = getContentResolver().openInputStream(data.getData());
                bitmap = Utils.decodeSampledBitmapFromStream(imageStream, 400, 400);
                imageView.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(AddLogoActivity.this, R.string.gagal_memilih_gambar, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * PNG bytes of the picked picture, as decoded above (scaled down towards 400 by 400).
     */
    public byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
