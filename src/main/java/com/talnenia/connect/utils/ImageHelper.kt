package com.talnenia.connect.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

/** Loads pictures into views and shrinks picked images before upload. */
class ImageHelper(private val context: Context) {

    fun loadImage(imageView: ImageView, url: String?) {
        if (url.isNullOrBlank()) imageView.setImageResource(R.drawable.placeholder_logo)
        else Picasso.get().load(url).placeholder(R.drawable.placeholder_logo).into(imageView)
    }

    fun loadProfileImage(imageView: ImageView, url: String?) = loadImage(imageView, url)

    /** Re-encodes the image as a JPEG sampled down by powers of two, in place. */
    fun saveBitmapToFile(file: File): Observable<File> = Observable.fromCallable {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var scale = 1
        while (bounds.outWidth / scale / 2 >= 75 && bounds.outHeight / scale / 2 >= 75) scale *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = scale })
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        file
    }
}
