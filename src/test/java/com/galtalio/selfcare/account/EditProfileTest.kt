/*
 * Checks the profile editing screen against the in-process backend. It covers loading the
 * signed-in user's fields, saving them and reading them back from the server, saving after the
 * screen is recreated, uploading a picked image as the avatar, and unlinking the phone line. Each
 * test signs in first and starts the screen through AccountTestSupport, then compares what the
 * screen shows with the rows in the backend's store. The avatar test answers the image picker
 * through MediaProvider, a content provider that resolves one image id to a temporary file.
 */
package com.galtalio.selfcare.account

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.EditProfileActivity
import com.galtalio.selfcare.activities.MainActivity
import android.os.Looper
import hd.AppPreferences
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.util.Base64

/** EditProfileActivity against the in-process backend. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest : AccountTestSupport() {

    /** The media store: image id 7 is the file [path]. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers any query with a single DATA column. A row holding path is added only when the
         * first selection argument is "7", so any other id gives an empty cursor.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { if (args?.get(0) == "7") addRow(arrayOf(path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Shared through the companion, so the test can set it before Robolectric creates the
             * provider; it stays empty until then.
             */
            var path = ""
        }
    }

    @Test
    fun profileLoadsSavesAndReadsBack() {
        signInAna()
        val activity = start(EditProfileActivity::class.java)
        assertEquals("Ana López", text(activity, R.id.editTextName))
        assertEquals("ana@example.com", text(activity, R.id.textViewEmail))
        assertEquals("5512345678", text(activity, R.id.textViewPhoneNumber))
        assertEquals("1990-04-12", text(activity, R.id.textViewBirthdate))
        // Position 1 of the gender spinner matches the stored gender that the end of the test
        // still expects after saving.
        assertEquals(1, activity.findViewById<Spinner>(R.id.spinnerGender).selectedItemPosition)
        assertTrue(activity.findViewById<CheckBox>(R.id.checkBoxActionMusic).isChecked)

        activity.findViewById<EditText>(R.id.editTextName).setText("Ana María López")
        activity.findViewById<CheckBox>(R.id.checkBoxActionMovies).isChecked = true
        click(activity, R.id.button_save)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Ana María López", AppPreferences.getUserName())

        // A second screen loads from the server again, so these checks show that the edits reached
        // the backend and not only the first screen.
        val again = start(EditProfileActivity::class.java)
        assertEquals("Ana María López", text(again, R.id.editTextName))
        assertTrue(again.findViewById<CheckBox>(R.id.checkBoxActionMovies).isChecked)
        assertEquals("female", user(1).get("gender").asString)
    }

    @Test
    fun aProfileWithoutInterestsKeepsItsBirthdateAndGender() {
        signInAna()
        // The seed user loses its interests before the screen loads; saving must still send the
        // birthdate and gender unchanged.
        user(1).remove("preferences")
        val activity = start(EditProfileActivity::class.java)
        assertEquals("ana@example.com", text(activity, R.id.textViewEmail))
        assertEquals("5512345678", text(activity, R.id.textViewPhoneNumber))
        assertEquals("1990-04-12", text(activity, R.id.textViewBirthdate))
        click(activity, R.id.button_save)
        assertEquals("1990-04-12", user(1).get("date_of_birth").asString)
        assertEquals("female", user(1).get("gender").asString)
    }

    @Test
    fun aTurnedScreenStillSaves() {
        signInAna()
        // Answers reach the screen through the main looper, as on a device.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java).setup()
        settle()
        // Destroys and rebuilds the activity. The save below runs on the new instance, whose
        // answers come through the looper set above.
        screen.recreate()
        settle()
        screen.get().findViewById<EditText>(R.id.editTextName).setText("Ana Girada")
        click(screen.get(), R.id.button_save)
        assertEquals("Ana Girada", AppPreferences.getUserName())
    }

    @Test
    fun pickedImageIsUploadedAsTheAvatar() {
        signInAna()
        val image = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 0, -1, 13, 10, 42)) }
        MediaProvider.path = image.path
        // Registers the provider under the authority "media", so queries for that authority reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        val activity = start(EditProfileActivity::class.java)
        click(activity, R.id.image_button_camera)
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The document id after the encoded colon carries the same 7 that MediaProvider matches.
        // The picker's result is handed back as if the user had chosen that image.
        val picked = Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7"))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        settle()

        // The avatar URL lives under the backend's avatars path. Its last segment keys the stored
        // Base64 data, and fetching the URL over HTTP must return the file's bytes as well.
        val url = user(1).get("avatar").asString
        assertTrue(url.startsWith(backend.baseUrl() + "avatars/"))
        val stored = backend.store().`object`("avatars").get(url.substringAfterLast('/')).asString
        assertArrayEquals(image.readBytes(), Base64.getDecoder().decode(stored))
        assertArrayEquals(image.readBytes(), URL(url).readBytes())
    }

    @Test
    fun unlinkingTheLineGoesHome() {
        signInAna()
        val activity = start(EditProfileActivity::class.java)
        click(activity, R.id.button_disassociate)
        assertEquals(activity.getString(R.string.dissociated_success), toast())
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so the home screen clears the activities stacked
        // above it.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertFalse(line("5512345678").has("user_id"))
        assertFalse(AppPreferences.hasLinkedLine())
    }
}
