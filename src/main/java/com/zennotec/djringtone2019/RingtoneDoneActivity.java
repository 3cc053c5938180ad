/*
 * Builds a ringtone by speaking a name with text-to-speech, adding effects to the speech with
 * FFmpeg, and mixing it over a background track, then plays the result or registers it as a
 * ringtone. The TTS data check result creates the speech engine. The done button checks storage
 * permission and calls saveToAudioFile, which starts synthesis and an 8-second timer that then
 * calls saveFullRing. saveFullRing runs four FFmpeg commands in a chain, each started from the
 * previous one's finish callback: echo, pad, loop, then mix. Fields carry the paths shared across
 * these steps, and generated gates the play and set buttons.
 */
package com.zennotec.djringtone2019;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The activity is also its own TextToSpeech init listener, so onInit runs once the engine created
 * in onActivityResult is ready.
 */
public class RingtoneDoneActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private TextView two;
    private ProgressDialog dialog;
    private TextView path;
    private TextView done;
    private TextView play, set;
    /**
     * Loaded in onCreate and loaded again after each close; onBackPressed shows it only when it is
     * loaded.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_done);

        // The check result comes back in onActivityResult under ACT_CHECK_TTS_DATA, and mTTS stays
        // null until then, so pressing done too early only shows the not-ready toast.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, ACT_CHECK_TTS_DATA);


        // The binary has to be loaded before saveFullRing runs any command; a load failure is only
        // logged, and an unsupported device throws FFmpegNotSupportedException here.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.d("FMPG", "onStart");
                }

                @Override
                public void onFailure() {
                    Log.d("FMPG", "onFailure");
                }

                @Override
                public void onSuccess() {
                    Log.d("FMPG", "onSuccess");
                }

                @Override
                public void onFinish() {
                    Log.d("FMPG", "onFinish");
                }

            });
        } catch (FFmpegNotSupportedException e) {

            Log.d("FMPG", e.getMessage());

        }


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(RingtoneActivity.AdmobAdId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // This runs when the ad shown from onBackPressed closes, so closing the ad completes
            // the back action by finishing the activity.
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                finish();
            }
        });


        dialog = new ProgressDialog(RingtoneDoneActivity.this);


        two = findViewById(R.id.two);
        // The label joins three values from RingtoneActivity with spaces, but only name is stored
        // in data and spoken.
        two.setText(RingtoneActivity.ring + " " + RingtoneActivity.text + " " + RingtoneActivity.name);
        data = RingtoneActivity.name;

        done = findViewById(R.id.done);
        set = findViewById(R.id.set);
        path = findViewById(R.id.path);
        play = findViewById(R.id.play);


        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // generated becomes 1 only once the "text" utterance is synthesised, so playback
                // waits for a generated file.
                if (generated == 0) {
                    Toast.makeText(RingtoneDoneActivity.this, "Please Generate Song", Toast.LENGTH_SHORT).show();
                } else {


                    try {
                        // A new player is created on each click and releases itself when playback
                        // completes.
                        MediaPlayer mp = new MediaPlayer();
                        // If finalfile is not yet a playable file, the exception from
                        // setDataSource or prepare lands in the catch, which shows the same prompt
                        // as the generated check.
                        mp.setDataSource(finalfile);
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();

                    } catch (Exception e) {
                        Toast.makeText(RingtoneDoneActivity.this, "Please Generate Song", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });

        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // finalfile is the finished ringtone that "play" plays, named once saveFullRing
                // has run.
                if (generated == 0) {
                    Toast.makeText(RingtoneDoneActivity.this, "Please Generate Ringtone", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        File audioFile = new File(finalfile);


                        if (audioFile.getAbsoluteFile() != null) {
                            ContentValues values = new ContentValues();

                            // The row marks the file as a ringtone, notification and alarm sound
                            // but not as music, with the app name as artist.
                            values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
                            values.put(MediaStore.MediaColumns.TITLE, "ring");
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                            values.put(MediaStore.MediaColumns.SIZE, audioFile.length());
                            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
                            // Deleting any row with the same DATA path before inserting keeps one
                            // MediaStore entry per file when set is pressed again.
                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{audioFile.getAbsolutePath()});
                            getContentResolver().insert(uri, values);

                            // The folder is opened with a plain ACTION_VIEW; if no app handles it,
                            // the exception goes to the catch and the toast asks the user to open
                            // the folder.
                            Uri folderUri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + File.separator + RingtoneActivity.folder + File.separator);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(folderUri);
                            // Request code 1 has no branch in onActivityResult, so whatever result
                            // comes back is ignored.
                            startActivityForResult(intent, 1);
                        }
                    } catch (Exception e) {

                        Toast.makeText(RingtoneDoneActivity.this, "Open Your FileFolder", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkPermi();

            }
        });


    }


    @Override
    protected void onDestroy() {
        // mTTS is null if the data check failed or has not returned yet, hence the guard before
        // shutdown.
        if (mTTS != null) {
            mTTS.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the ad is shown, finishing is left to onAdClosed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else {
            finish();
        }
    }

    /**
     * If write access is missing, it requests it with code 12 and returns;
     * onRequestPermissionsResult then makes the same saveToAudioFile call on a grant, so
     * generation starts from either path.
     */
    void checkPermi() {


        int writeStorage = ContextCompat.checkSelfPermission(RingtoneDoneActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(RingtoneDoneActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            return;
        } else {

            saveToAudioFile(data.trim());


        }

    }

    ProgressDialog pd;
    /**
     * This utterance id ties the synthesis request to its completion callback and also names the
     * speech file text.mp3 that saveFullRing reads.
     */
    private final String mUtteranceID = "text";
    /**
     * First holds the speech file path during synthesis; saveFullRing then reuses it for the
     * background track path.
     */
    private String mAudioFilename = "";
    private String mAudioFilename2 = "";
    /**
     * Path of the mixed output, set by saveFullRing and read by the play and set buttons.
     */
    private String finalfile = "";
    private String temp = "";
    private String repet = "";
    private String echo = "";
    TextToSpeech mTTS = null;
    /**
     * Kept distinct from the request code 1 used when the folder is opened.
     */
    private final int ACT_CHECK_TTS_DATA = 1000;
    String data = "";
    private final String TAG = "ADD";
    File sddir;
    /**
     * Stays 0 until the speech utterance completes, then becomes 1; nothing here resets it.
     */
    int generated = 0;
    File joinfile;
    /**
     * file1 is the background track, file2 the raw speech, echofile the echoed speech, tempfile
     * the padded speech and repetfile the looped speech.
     */
    File file1, file2, tempfile, echofile, repetfile;
    /**
     * The instance comes from getInstance and runs one command at a time, which is why each step
     * starts the next from its callback.
     */
    FFmpeg ffmpeg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ACT_CHECK_TTS_DATA) {
            // On a pass, the engine is created with this activity as its listener; otherwise the
            // installer is launched and mTTS stays null.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
                mTTS = new TextToSpeech(this, this);
            else {

                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);

            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 12:
                // An empty grantResults means the request was interrupted, and it is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveToAudioFile(data.trim());

                } else {
                    Toast.makeText(RingtoneDoneActivity.this, "Accept This Permission Otherwise Ringtone Not Work", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    /**
     * The dialog cannot be cancelled and is dismissed only in merge's finish callback, so it
     * blocks input for the whole chain; the ticks do nothing and only onFinish matters.
     */
    void timer() {
        pd = new ProgressDialog(RingtoneDoneActivity.this);
        pd.setMessage("Loading Please Wait!!!");
        pd.setCancelable(false);
        pd.show();
        // gives the speech synthesis time to finish before mixing
        new CountDownTimer(8000, 1000) {

            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                saveFullRing();


            }
        }.start();
    }

    private void saveToAudioFile(String s) {

        if (mTTS == null) {
            Toast.makeText(RingtoneDoneActivity.this, "Text To Speech Not Ready", Toast.LENGTH_SHORT).show();
            return;
        }
        // The timer starts before synthesis is requested, so the 8 seconds count from this call,
        // and the chain does not wait for generated.
        timer();
        sddir = new File(Environment.getExternalStorageDirectory() + "/" + RingtoneActivity.folder + "/" + RingtoneActivity.datafolder + "/");
        if (!sddir.exists()) {
            sddir.mkdirs();
        }


        // The file name comes from mUtteranceID, which saveFullRing also reads for mAudioFilename2.
        mAudioFilename = sddir.getAbsolutePath() + "/" + mUtteranceID + ".mp3";
        // API 21 and up take a File and a Bundle; older versions pass the utterance id through the
        // parameter map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTTS.synthesizeToFile(s, null, new File(mAudioFilename), mUtteranceID);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mUtteranceID);
            mTTS.synthesizeToFile(s, map, mAudioFilename);

        }


        mTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
            @Override
            public void onUtteranceCompleted(String utteranceId) {

                // The id check skips any utterance other than the one requested above.
                if (utteranceId.equals(mUtteranceID)) {
                    generated = 1;


                    // The speech file is registered the same way set registers the final file,
                    // with any earlier row for the path removed first; errors are silently
                    // dropped.
                    try {
                        File audioFile = new File(mAudioFilename);


                        if (audioFile.getAbsoluteFile() != null) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
                            values.put(MediaStore.MediaColumns.TITLE, "ring");
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                            values.put(MediaStore.MediaColumns.SIZE, audioFile.length());
                            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{audioFile.getAbsolutePath()});
                            getContentResolver().insert(uri, values);
                        }

                    } catch (Exception e) {

                    }


                }
            }


        });


    }


    //GENRATE_FULL_SONG//

    void saveFullRing() {

        File sddir = new File(Environment.getExternalStorageDirectory() + "/" + RingtoneActivity.folder + "/" + RingtoneActivity.datafolder + "/");
        if (!sddir.exists()) {
            sddir.mkdirs();
        }


        // The background track is expected at the ring name plus .mp3 in the data folder; this
        // method reads it but never creates it.
        mAudioFilename = sddir.getAbsolutePath() + "/" + RingtoneActivity.ring + ".mp3";
        file1 = new File(mAudioFilename);

        mAudioFilename2 = sddir.getAbsolutePath() + "/" + mUtteranceID + ".mp3";
        file2 = new File(mAudioFilename2);


        // One Date d is formatted for every name, so the final, temp, repeat and echo files of one
        // run share the same 14-digit suffix; a run at least a second later gets new names.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date d = new Date();
        String fileName = RingtoneActivity.folder + s.format(d);


        File sddir2 = new File(Environment.getExternalStorageDirectory() + "/" + RingtoneActivity.folder + "/");
        if (!sddir2.exists()) {
            sddir2.mkdirs();
        }

        // The final name is the folder name followed by the timestamp, so a folder called X gives
        // X plus 14 digits plus .mp3 in the top folder, not the data folder.
        finalfile = sddir2.getAbsolutePath() + "/" + fileName + ".mp3";
        path.setText("Folder:  " + RingtoneActivity.folder + "\nName:  " + fileName + ".mp3");
        joinfile = new File(finalfile);

        temp = sddir.getAbsolutePath() + "/" + "Temp" + s.format(d) + ".mp3";
        tempfile = new File(temp);

        repet = sddir.getAbsolutePath() + "/" + "Rep" + s.format(d) + ".mp3";
        repetfile = new File(repet);


        echo = sddir.getAbsolutePath() + "/" + "Echo" + s.format(d) + ".mp3";
        echofile = new File(echo);
        // The aecho values set input gain 0.5, output gain 0.5, a 100 ms delay and decay 0.5; -map
        // 0 keeps all input streams and -c:v copy passes any video stream through unchanged.
        String enecho = "-i " + file2.getPath() + " -map 0 -c:v copy -af aecho=0.5:0.5:100:0.5 " + echofile.getPath();


        // The command is split on single spaces, so each path must contain no space to stay one
        // argument.
        String[] cmd2 = enecho.split(" ");

        try {
            ffmpeg.execute(cmd2, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.d("FMPG", "onStart");
                }

                @Override
                public void onProgress(String message) {
                    Log.d("FMPG", "onProgress");
                }

                @Override
                public void onFailure(String message) {
                    Log.d("FMPG", message);

                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG", "onSuccess");

                }

                @Override
                public void onFinish() {
                    Log.d("FMPG", "onFinishDone");
                    // onFinish runs after success or failure, so the next step starts either way
                    // and reads whatever echo file exists.
                    longblank();
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {

            Log.d("FMPG", e.getMessage());

        }


    }

    void longblank() {

        // apad adds silence and -t 4 stops output at 4 seconds, so 2.5 seconds of speech becomes
        // exactly 4 seconds and longer speech is cut to 4.
        String pad = "-i " + echofile.getPath() + " -af apad -t 4 " + tempfile.getPath();


        String[] cmd2 = pad.split(" ");

        try {
            ffmpeg.execute(cmd2, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.d("FMPG", "onStart");
                }

                @Override
                public void onProgress(String message) {
                    Log.d("FMPG", "onProgress");
                }

                @Override
                public void onFailure(String message) {
                    Log.d("FMPG", "onFailure");

                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG", "onSuccess");

                }

                @Override
                public void onFinish() {
                    Log.d("FMPG", "onFinishDone");
                    repeat();
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {

            Log.d("FMPG", e.getMessage());

        }


    }

    void merge() {

        // amix outputs for as long as its longest input by default, so a 10-second track with
        // about 28 seconds of looped speech gives about 28 seconds; -ac 2 makes it stereo and
        // libmp3lame -q:a 4 encodes it as variable-bitrate MP3.
        String merge = "-i " + file1.getPath() + " -i " + repetfile.getPath() +
                " -filter_complex amix -ac 2 -c:a libmp3lame -q:a 4 " + joinfile.getPath();


        String[] cmd2 = merge.split(" ");

        try {
            ffmpeg.execute(cmd2, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.d("FMPG", "onStart");
                }

                @Override
                public void onProgress(String message) {
                    Log.d("FMPG", "onProgress");
                }

                @Override
                public void onFailure(String message) {
                    Log.d("FMPG", message);

                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG", "onSuccess");

                }

                @Override
                public void onFinish() {
                    // This is the only place where the dialog from timer is dismissed, and it runs
                    // after success or failure.
                    pd.dismiss();
                    Log.d("FMPG", "onFinishDone");

                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {

            Log.d("FMPG", e.getMessage());

        }


    }

    void repeat() {

        // -stream_loop 6 plays the input six more times, so a 4-second temp file plays 7 times for
        // about 28 seconds; -c copy joins them without re-encoding.
        String fileAudioRepeat = "-stream_loop " + 6 + " -i " + tempfile.getPath() + " -c copy " + repetfile.getPath();

        String[] cmd2 = fileAudioRepeat.split(" ");


        try {
            ffmpeg.execute(cmd2, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.d("FMPG", "onStart");
                }

                @Override
                public void onProgress(String message) {
                    Log.d("FMPG", "onProgress");
                }

                @Override
                public void onFailure(String message) {
                    Log.d("FMPG", message);

                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG", "onSuccess");

                }

                @Override
                public void onFinish() {
                    // The mix starts only after the loop command ends, because it reads repetfile.
                    merge();
                    Log.d("FMPG", "onFinishDoneRPET");

                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {

            Log.d("FMPG", e.getMessage());

        }


    }

    @Override
    public void onInit(int status) {
        // The language is set to US English only after a successful init, and pitch 0 is below the
        // normal 1.0.
        if (status == TextToSpeech.SUCCESS) {

            if (mTTS != null) {
                mTTS.setLanguage(Locale.US);
                mTTS.setPitch(0f);
            }
        }
    }

}
