/*
 * Lets the user view and edit their profile: name, gender, postal code, birthdate, interest
 * checkboxes, avatar and linked phone. onCreate builds the view model through the injected
 * factory, subscribes to its live data and wires the views, then asks for user details and
 * requests storage read permission. Loaded details go through the userDetails observer into
 * populateProfile, which fills the form and moves the shared calendar to the loaded birthdate so
 * the date picker opens there. The save button gathers the form back into an update request. A
 * picked image comes back through onActivityResult, is resolved to a file path through the media
 * store and passed to uploadAvatar, whose result redraws the avatar.
 */
package com.galtalio.selfcare.activities

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.userDetails.UserGetResponse
import com.galtalio.selfcare.network.response.userDetails.UserPreference

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.FontManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import javax.inject.Inject

import jd.EditProfileViewModel
import jd.ViewModelFactory

import kotlinx.android.synthetic.main.activity_edit_profile.*

import com.bumptech.glide.request.RequestOptions

import sb.AppLogger

import vc.UpdateProfileRequest

import zb.BaseActivity

class EditProfileActivity : BaseActivity(), View.OnClickListener {

    @Inject lateinit var appPrefsHelper: AppPreferences
    /**
     * Assigned in onCreate before observeViewModel runs; reading this lateinit property earlier
     * would throw.
     */
    private lateinit var editProfileViewModel: EditProfileViewModel
    @Inject lateinit var editProfileViewModelFactory: ViewModelFactory

    @Inject lateinit var mBasedDynamicLink: DynamicLinkHelper

    /**
     * Starts at the current time and is shared: parseBirthdateIntoCalendar moves it to the loaded
     * birthdate, showDatePicker opens on it, and dateSetListener writes the picked date into it.
     */
    private val calendar = Calendar.getInstance()

    /**
     * These codes tell the picker result apart from the permission result in their callbacks.
     */
    private val pickImageRequestCode = 100
    private val storagePermissionRequestCode = 101

    /**
     * Holds today's date as yyyy-MM-dd, which parseBirthdateIntoCalendar shows when the birthdate
     * text is empty.
     */
    private var selectedBirthdate: String? = null

    /**
     * Stays null until setupViews assigns it, before any click can open the picker.
     */
    private var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * Acts only on a successful result for the image picker request. Any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == pickImageRequestCode) {
            if (data == null || data.action == MediaStore.ACTION_IMAGE_CAPTURE) return
            val originalUri = data.data

            try {

                // getDocumentId throws IllegalArgumentException for a URI that is not a document
                // URI, which the first catch handles. For an id such as "image:42" the split gives
                // ["image", "42"] and index 1 gives "42". An id with no colon gives a single
                // element, so index 1 throws ArrayIndexOutOfBoundsException, which the second
                // catch handles.
                val wholeId = DocumentsContract.getDocumentId(originalUri)

                // Split at colon, use second item in the array
                val id = wholeId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                // Projects only the DATA column, which holds the image's file path.
                val column = arrayOf(MediaStore.Images.Media.DATA)

                // where id is equal to
                val sel = MediaStore.Images.Media._ID + "=?"

                // Selects the image row whose _ID equals the id, passed as a selection argument.
                val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, arrayOf(id), null)!!
                val columnIndex = cursor.getColumnIndex(column[0])
                // With no matching row the path is empty, which require reports as an upload
                // error below.
                val filePath = if (cursor.moveToFirst()) cursor.getString(columnIndex) else ""
                cursor.close()
                // require throws IllegalArgumentException, so an empty path ends in the first
                // catch.
                require(filePath.isNotEmpty()) { "No image for $id" }
                val file = File(filePath)

                AppLogger.log(file.name)

                // The upload result comes back later through the avatarUploaded observer.
                editProfileViewModel.uploadAvatar(file)
            } catch (exception: IllegalArgumentException) {
                // Both catches log the error and show the same toast, and nothing is uploaded.
                AppLogger.logError(exception, "Error Upload Image")
                Toast.makeText(this, "Error Upload Image", Toast.LENGTH_SHORT).show()

            } catch (exception: ArrayIndexOutOfBoundsException) {
                AppLogger.logError(exception, "Error Upload Image")
                Toast.makeText(this, "Error Upload Image", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    /**
     * Only the four views registered in setupViews send clicks here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_disassociate -> {
                // The outcome comes back through the disassociateResult observer.
                editProfileViewModel.disassociatePhone()
            }
            R.id.button_save -> {

                val profile = UpdateProfileRequest()
                profile.name = editTextName.text.toString()
                // Position 0 maps to "male" and any other position to "female", which matches
                // populateProfile selecting 0 only for "male".
                profile.gender = if (spinnerGender.selectedItemPosition == 0) "male" else "female"
                profile.postalCode = editTextPostalCode.text.toString()
                // Sends the birthdate text as shown. That is the picker's yyyy-MM-dd value, the
                // server's value, or today's date if it was empty.
                profile.dateOfBirth = textViewBirthdate.text.toString()

                var preference = UserPreference()
                // Each interest is sent as 1 when checked and 0 otherwise; populateProfile checks
                // a box only for 1.
                preference.music = if (checkBoxActionMusic.isChecked) 1 else 0
                preference.movie = if (checkBoxActionMovies.isChecked) 1 else 0
                preference.tv = if (checkBoxActionTv.isChecked) 1 else 0
                preference.sport = if (checkBoxActionSports.isChecked) 1 else 0
                preference.video = if (checkBoxActionVideoms.isChecked) 1 else 0
                preference.print = if (checkBoxActionPrint.isChecked) 1 else 0
                preference.comics = if (checkBoxActionComics.isChecked) 1 else 0
                preference.tech = if (checkBoxActionTechnology.isChecked) 1 else 0

                editProfileViewModel.updateProfile(profile, preference)
                // The result is set as soon as the update is requested, before the view model
                // reports back, and the screen stays open.
                setResult(RESULT_OK)
            }

            R.id.image_button_birthdate -> {
                showDatePicker()
            }
            R.id.image_button_camera -> {
                openImagePicker()
            }
        }
    }

    /**
     * Order matters: the layout must be set before views are touched. The view model must exist
     * before observeViewModel, and observers must be registered before loadUserDetails so the
     * loaded details reach populateProfile.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        initBaseViews()
        editProfileViewModel = ViewModelProvider(this, editProfileViewModelFactory).get(EditProfileViewModel::class.java)
        observeViewModel()
        setupViews()
        editProfileViewModel.loadUserDetails()

        // Asked on every creation; the answer arrives in onRequestPermissionsResult.
        requestStoragePermission()

        mBasedDynamicLink.handleDynamicLink()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing before disposing drops pending work first; after dispose the container accepts
        // no new subscriptions, so a turned screen, which keeps its view model, leaves it alone.
        if (!isChangingConfigurations) editProfileViewModel.apply {
            disposables().clear()
            disposables().dispose()
        }
    }

    /**
     * grantResults[0] is the single permission requested. An empty result, as when the request is
     * cancelled, falls into the else branch and disables the camera button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == storagePermissionRequestCode) {
            AppLogger.log("onRequestPermissionsResult")

            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                image_button_camera.isEnabled = true
            } else {
                Toast.makeText(this, "Permission required for uploading picture", Toast.LENGTH_SHORT).show()
                image_button_camera.isEnabled = false
            }
        }

    }

    /**
     * Calendar and DatePickerDialog both count months from zero, so the month passes through
     * unchanged.
     */
    private fun showDatePicker() {
        DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            storagePermissionRequestCode)
        AppLogger.log("enablePermission: request permission")
    }

    private fun setupViews() {

        editTextName.typeface = FontManager.getTypeface(this)
        editTextPostalCode.typeface = FontManager.getTypeface(this)

        // The save and populate code treat item 0 of this array as male and item 1 as the other
        // choice.
        var genderAdapter = ArrayAdapter.createFromResource(
            this, R.array.gender, R.layout.spinner_textview_custom_font)

        genderAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item)
        spinnerGender.adapter = genderAdapter

        button_save.setOnClickListener(this)
        button_disassociate.setOnClickListener(this)
        image_button_birthdate.setOnClickListener(this)
        image_button_camera.setOnClickListener(this)

        // Writes the pick into the shared calendar and shows it as text. For example, year 1990,
        // month 4 and day 7 show as "1990-05-07", because the month is zero-based.
        dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)

            val sdf = SimpleDateFormat("yyyy-MM-dd")
            textViewBirthdate.text = sdf.format(calendar.time)
        }

        // Draws the default icon with center-crop and rounded corners of 100 until a loaded avatar
        // replaces it.
        Glide.with(this).load(R.drawable.icon_avatar)
            .apply(RequestOptions().placeholder(R.drawable.icon_avatar))
            .apply(RequestOptions().error(R.drawable.icon_avatar))
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(100)))
            .into(image_button_camera)
    }

    private fun showErrorMessage(msg: String) {
        showAlert(msg)
    }

    private fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Ignores the emitted value and shows progress while the view model reports more than zero
     * pending requests.
     */
    private fun updateProgress(progress: Int?) {
        if (editProfileViewModel.pendingRequests() > 0) {
            progressBarEditProfile.showProgress()
        } else {
            progressBarEditProfile.hideProgress()
        }
    }

    /**
     * Opens a chooser for any image content; the pick returns to onActivityResult under
     * pickImageRequestCode.
     */
    private fun openImagePicker() {
        var intent = Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Source"), pickImageRequestCode);
    }

    /**
     * With empty text, today's date is shown and the calendar is left at its current value.
     * Otherwise "1990-05-07" splits into 1990, 5 and 7, and the calendar is set to month 4,
     * because Calendar months are zero-based. A text with fewer than three parts, or with parts
     * that are not numbers, throws and is caught.
     */
    private fun parseBirthdateIntoCalendar() {

        selectedBirthdate = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)

        if (textViewBirthdate.text.toString().isEmpty()) {
            textViewBirthdate.text = selectedBirthdate
            return
        }

        try {
            val date = textViewBirthdate.text.toString().trim()

            val tempDate = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val month = Integer.parseInt(tempDate[1])
            val day = Integer.parseInt(tempDate[2])
            val year = Integer.parseInt(tempDate[0])

            calendar.set(year, month - 1, day)
        } catch (e: Exception) {
            // an unparseable date leaves the calendar unchanged
        }
    }

    /**
     * Name and postal code are set before the null check on the user, so they run even when no
     * user is present.
     */
    private fun populateProfile(profile: UserGetResponse) {
        // Profile
        editTextName.setText(profile.user?.name)
        editTextPostalCode.setText(profile.user?.postalCode)

        // Every field below, including phone, email and birthdate, is filled whenever the profile
        // has a user, with or without a preferences object.
        profile.user?.let {

            // Any gender other than "male" selects position 1; a null gender leaves the spinner as
            // it is.
            profile.user?.gender?.let { spinnerGender.setSelection(if (profile.user?.gender != "male") 1 else 0 ) }

            // User Preference
            checkBoxActionMusic.isChecked = profile.user?.preferences?.music == 1
            checkBoxActionMovies.isChecked = profile.user?.preferences?.movie == 1
            checkBoxActionTv.isChecked = profile.user?.preferences?.tv == 1
            checkBoxActionSports.isChecked = profile.user?.preferences?.sport == 1
            checkBoxActionVideoms.isChecked = profile.user?.preferences?.video == 1
            checkBoxActionPrint.isChecked = profile.user?.preferences?.print == 1
            checkBoxActionComics.isChecked = profile.user?.preferences?.comics == 1
            checkBoxActionTechnology.isChecked = profile.user?.preferences?.tech == 1

            // The disassociate button is shown only when a phone number is present.
            if (profile.phone?.phoneNumber != null) {
                textViewPhoneNumber.text = profile.phone?.phoneNumber
                button_disassociate.visibility = View.VISIBLE
            } else {
                button_disassociate.visibility = View.GONE
            }
            // Email and birthdate are replaced only when present; otherwise the earlier text
            // stays.
            if (profile.user?.email != null) {
                textViewEmail.text = profile.user?.email
            }

            if (profile.user?.dateOfBirth != null) {
                textViewBirthdate.text = profile.user?.dateOfBirth
            }

            // Runs after the birthdate text is set, so the calendar follows the loaded date.
            parseBirthdateIntoCalendar()
        }
    }

    private fun observeViewModel() {
        // Every observer is bound to this activity's lifecycle.
        editProfileViewModel.progressState().observe(this, ::updateProgress)
        editProfileViewModel.errorMessage().observe(this, ::showErrorMessage)

        editProfileViewModel.userDetails().observe(this, { userDetails ->
            try {
                userDetails.user?.avatar?.let {
                    Glide.with(this).load(userDetails.user?.avatar)
                        .apply(RequestOptions().placeholder(R.drawable.icon_avatar))
                        .apply(RequestOptions().error(R.drawable.icon_avatar))
                        .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(100)))
                        .into(image_button_camera)
                }
            } catch (exception: IllegalArgumentException) {
                AppLogger.log("EditProfileActivity IllegalArgumentExcetion")
            } catch (exception: IllegalStateException) {
                AppLogger.log("EditProfileActivity ProfileImage IllegalStateException")
            }

            populateProfile(userDetails)

            // When a phone object is present, the linked flag is set and the number is stored only
            // if it is not null. Without a phone object, both the number and the flag are cleared.
            if (null != userDetails.phone) {
                appPrefsHelper.setPhoneLinked(true)
                userDetails.phone?.phoneNumber?.let { appPrefsHelper.setPhoneNumber(it) }
            } else {
                appPrefsHelper.setPhoneNumber("")
                appPrefsHelper.setPhoneLinked(false)
            }
        })
        editProfileViewModel.toastMessage().observe(this, ::showToast)
        // The uploaded avatar is drawn with a corner radius of 50, while the loaded avatar and
        // the default icon use 100.
        editProfileViewModel.avatarUploaded().observe(this, {
            Glide.with(this).load(it.imagePath)
                .apply(RequestOptions().placeholder(R.drawable.icon_avatar))
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(50)))
                .into(image_button_camera)
        })

        editProfileViewModel.disassociateResult().observe(this, {

            // On success, shows the toast and returns to MainActivity with CLEAR_TOP. On failure,
            // the error text is put into errorMessage, and that observer shows it as an alert.
            if (it) {
                Toast.makeText(applicationContext,
                    resources.getString(R.string.dissociated_success), Toast.LENGTH_LONG)
                    .show()
                val intent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivity(intent)
            } else {
                editProfileViewModel.disassociateError()?.let {
                    editProfileViewModel.errorMessage().value = it
                }
            }
        })
    }
}
