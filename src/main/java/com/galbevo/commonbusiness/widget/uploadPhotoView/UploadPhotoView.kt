package com.galbevo.commonbusiness.widget.uploadPhotoView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.landanor.PhotoUploadPresenter
import com.galbevo.commonbusiness.R

/**
 * A photo slot: tapping it opens the photo chooser of its own PhotoUploadPresenter, and the
 * presenter reports the upload state back here. The XML attribute ocrType picks the OCR kind
 * (300 ID front, 400 ID back, below 1000 bank card, 1000 and above none) and the upload fileType.
 * Its context must be a BaseActivity.
 */
class UploadPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val photoView: ImageView
    private val stateView: TextView
    val controller: PhotoUploadPresenter = PhotoUploadPresenter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.business_upload_photo_view, this, true)
        photoView = findViewById(R.id.ivUploadPhoto)!!
        stateView = findViewById(R.id.tvUploadState)!!
        val array = context.obtainStyledAttributes(attrs, R.styleable.UploadPhotoView)
        controller.ocrType = array.getInt(R.styleable.UploadPhotoView_ocrType, controller.ocrType)
        array.recycle()
        setOnClickListener { controller.showPhotoChooser() }
    }

    fun showUploading() {
        stateView.visibility = View.VISIBLE
        stateView.text = "上传中..."
    }

    fun showUploadSuccess() {
        stateView.visibility = View.GONE
    }

    fun showUploadFailed() {
        stateView.visibility = View.VISIBLE
        stateView.text = "上传失败，请重新上传"
    }
}
