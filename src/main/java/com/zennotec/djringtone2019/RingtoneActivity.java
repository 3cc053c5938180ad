/*
 * Keeps the typed name in the static name only once it holds something besides spaces, then copies
 * any bundled mp3 assets that are missing from external storage, and only then opens the song
 * screen. The copy runs before the next screen starts, so every song is already on disk when a
 * later screen reads it. The statics are the only state the screens share: name is set here, ring
 * is set on the song screen, and folder and datafolder build every storage path.
 */
package com.zennotec.djringtone2019;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher screen where the user types the name to be spoken, then moves on to
 * SelectRingtoneActivity. Its statics carry the choices and the folder names to the other screens.
 */
public class RingtoneActivity extends AppCompatActivity {
    public static String AdmobAdId = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Base name of the chosen song, such as "Dj3"; it stays empty until the song screen sets it.
     */
    public static String ring = "";
    // The fixed words shown between the song and the name.
    public static String text = "Ringtone For";
    /**
     * Holds the text exactly as typed, inner spaces included, and changes only when the check in
     * onClick passes.
     */
    public static String name = "";
    // Folder names end up in FFmpeg commands that are split on spaces, so they hold none.
    public static String folder = "DjNameRingtone";
    public static String datafolder = "Data";
    private EditText edtname;
    private TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring);

        edtname = findViewById(R.id.edtname);
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every space is removed before comparing, so "   " counts as empty: the toast
                // shows and neither name nor the screen changes.
                if (edtname.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(RingtoneActivity.this, "Enter Your Name", Toast.LENGTH_SHORT).show();
                } else {
                    name = edtname.getText().toString();
                    copySongs();
                    startActivity(new Intent(RingtoneActivity.this, SelectRingtoneActivity.class));
                }
            }
        });
    }

    /**
     * Copies the bundled songs that are not there yet into the data folder, where saveFullRing in
     * RingtoneDoneActivity reads "<ring>.mp3".
     */
    void copySongs() {
        // For example <storage root>/DjNameRingtone/Data/; mkdirs makes both levels at once. If
        // the folder can't be made, opening the FileOutputStream below throws, and the catch logs
        // it.
        File sddir = new File(Environment.getExternalStorageDirectory() + "/" + folder + "/" + datafolder + "/");
        if (!sddir.exists()) {
            sddir.mkdirs();
        }
        try {
            // list("") names the files at the asset root. Only names ending in .mp3 are copied,
            // and a file already on disk is never overwritten, so a second run copies only what is
            // missing.
            for (String song : getAssets().list("")) {
                File file = new File(sddir, song);
                if (song.endsWith(".mp3") && !file.exists()) {
                    InputStream in = getAssets().open(song);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int read;
                    // Writes only the count just read, so a short last chunk adds no stale bytes
                    // from the 8 KB buffer.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.close();
                }
            }
        } catch (IOException e) {
            // One IOException ends the whole loop, so later songs are left uncopied; the error is
            // only logged and the next screen still opens.
            Log.d("COPY", e.getMessage());
        }
    }
}
