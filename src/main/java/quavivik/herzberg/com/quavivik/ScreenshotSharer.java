/*
 * Captures a view into a bitmap on the calling thread, then saves it as a PNG in the app's
 * external Pictures directory on a background thread and opens a share chooser for it.
 * captureAndShare draws the view and hands the bitmap and file name to SaveAndShareTask. The task
 * creates the directory if needed, writes the file, builds the URI and starts a send intent with a
 * text extra. Errors inside the task are only printed.
 */
package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.herzberg.easyquitsdrinking.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

class ScreenshotSharer {
    /**
     * Read by the inner task while it runs, for the storage directory, strings and starting the
     * chooser.
     */
    private Context context;

    ScreenshotSharer(Context context) {
        this.context = context;
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveAndShareTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        String fileName;

        SaveAndShareTask(Bitmap bitmap, String fileName) {
            this.bitmap = bitmap;
            this.fileName = fileName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Creates the Pictures directory if it is absent, so that opening the output stream
            // can succeed.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            if (!file.exists()) {
                file.mkdirs();
            }
            File pathToScreenshot = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            try {
                FileOutputStream fos = new FileOutputStream(pathToScreenshot);
                // PNG is lossless, so the quality argument of 0 does not lower image quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.flush();
                fos.close();
                Uri uri = Uri.fromFile(new File(pathToScreenshot.getAbsolutePath()));

                //Newer Android versions require a content URI for sharing files
                Uri actualURI;
                // From Android 7.0 the file is shared through a FileProvider whose authority is
                // the package name plus ".provider"; older versions share the plain file URI built
                // above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    actualURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pathToScreenshot);
                } else {
                    actualURI = uri;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.textForSharingImages));
                intent.putExtra(Intent.EXTRA_STREAM, actualURI);
                intent.setType("image/*");
                // Lets the receiving app read the shared URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent shareIntent = Intent.createChooser(intent, "share via");
                startActivityLogged(context, shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public static void startActivityLogged(Context context, Intent intent) {
            // A null intent returns without starting anything.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");if (intent == null) return;
            context.startActivity(intent);
        }
    }

    void captureAndShare(View viewToCapture, String fileName) throws Exception {
        Toast.makeText(context, context.getString(R.string.taking_screenshot), Toast.LENGTH_LONG).show();

        // The bitmap matches the view's current laid-out size; a zero width or height makes
        // createBitmap throw, and that exception reaches the caller.
        Bitmap bmp = Bitmap.createBitmap(viewToCapture.getWidth(), viewToCapture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setBitmap(bmp);
        canvas.scale(1.0F, 1.0F);
        viewToCapture.draw(canvas);

        SaveAndShareTask saveTask = new SaveAndShareTask(bmp, fileName);
        // The thread pool executor runs this task in parallel with other AsyncTasks instead of
        // queueing it behind them.
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
