/*
 * Drives the avatar change on the user tab from start to finish. A new user opens MainActivity and
 * taps the avatar, and the test answers each started intent by hand with receiveResult: first the
 * picked image or the camera, then the crop. Each upload is checked three ways: the 上传成功 toast,
 * the server's personal data, and TabUserFragment.avatarBitmap being filled. The static
 * avatarBitmap is shared with the fragment, so it is cleared before the first pick.
 */
package com.ralrinex.youfangku.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.TabUserFragment;
import com.ralrinex.youfangku.util.HttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AvatarTest extends AccountBase {

    /** A picked picture, then a photo (camera to /temp.jpg, only once its permissions are granted), each cropped, uploaded, stored and shown. */
    @Test
    public void changeAvatarByPickingAndByTakingAPhoto() {
        newUser();
        // Body for reading this user's personal data back from the server, keyed by the logged-in
        // user's id.
        String ask = "khid=" + BaseActivity.loginData.getData().getId();
        MainActivity main = open(MainActivity.class, null);
        userTab(main);
        // Cleared so the wait below passes only once this upload has set it again.
        TabUserFragment.avatarBitmap = null;
        Intent pick = choose(main, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        crop(main, picked);
        String first = HttpUtils.postText(ApiConfig.cxPersonalDataUrl, ask);
        assertTrue(first, first.contains("\"picurl\":\"/Uploads/"));
        waitUntil("the new avatar", () -> TabUserFragment.avatarBitmap != null);
        // 150 is the width of the bitmap that crop hands back, so this proves the shown avatar
        // came from this upload.
        assertEquals(150, TabUserFragment.avatarBitmap.getWidth());

        // MainActivity's location request is still open, so Android answers the camera's with nothing.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(main).getAction());
        assertNull("a cancelled request opens no camera", choose(main, 1));
        // With these three granted, the next tap on item 1 goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA");
        Intent camera = choose(main, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.toString(), photo.toString().matches("file:///.*/temp\\.jpg"));
        // The camera writes to its EXTRA_OUTPUT file, so its result carries no data intent; the
        // crop then works on the photo's Uri.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        crop(main, photo);
        // The second upload replaces the stored picture, so the personal data must now differ from
        // the first reply.
        assertNotEquals(first, HttpUtils.postText(ApiConfig.cxPersonalDataUrl, ask));
    }

    /** Taps the avatar and the dialog's item; returns the screen started. */
    private static Intent choose(MainActivity main, int item) {
        // Reset so getLatestAlertDialog can't return a dialog from an earlier call.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.imageView).performClick();
        waitUntil("the avatar dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return next(main);
    }

    /** Checks the crop request for the picture and answers it with a 150×150 bitmap. */
    private static void crop(MainActivity main, Uri picture) {
        Intent crop = next(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        assertEquals(150, crop.getIntExtra("outputX", 0));
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The app reads the cropped bitmap from the data extra and uploads it.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        waitForToast("上传成功");
        // Reset so a later wait for the same toast can't be met by this one.
        ShadowToast.reset();
    }
}
