package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small replacement for EasyImage (not served by any registry here): takes a photo with the system
 * camera or picks one from the gallery, and hands the caller the picture as a file of the app's
 * own storage. What was asked for is kept in preferences, so it survives the app being stopped
 * while the camera or gallery is open.
 */
public final class EasyImage {
    private static final int REQUEST_CAMERA = 0x3a01;
    private static final int REQUEST_GALLERY = 0x3a02;
    private static final String PREFS = "easyimage";

    public enum ImageSource { CAMERA, GALLERY }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private EasyImage() {
    }

    /** The camera writes into a file of the app, handed over as a content Uri of the FileProvider. */
    public static void openCamera(Activity activity, int type) {
        File photo = newFile(activity, "camera_");
        remember(activity, type).putString("camera_file", photo.getPath()).apply();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        remember(activity, type).apply();
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /** Leaves results of other request codes alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return;
        ImageSource source = requestCode == REQUEST_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int type = prefs.getInt("type", 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File picture = source == ImageSource.CAMERA
                    ? new File(prefs.getString("camera_file", "")) : copy(activity, data.getData());
            if (picture.length() == 0) throw new IOException("No picture in " + picture);
            callbacks.onImagePicked(picture, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static SharedPreferences.Editor remember(Activity activity, int type) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("type", type);
    }

    private static File newFile(Context context, String prefix) {
        File dir = new File(context.getFilesDir(), "photos");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis());
    }

    private static File copy(Context context, Uri uri) throws IOException {
        File picture = newFile(context, "gallery_");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(picture)) {
            if (in == null) throw new IOException("Cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return picture;
    }
}
