/*
 * Helpers for a picked picture: uriToFile copies it into a new cache file, and reduceFileImage
 * overwrites that file with a smaller JPEG encoding.
 */
package com.example.atoz.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File

private const val MAXIMAL_SIZE = 1000000

/**
 * Copies the picked content into a new file in the cache folder.
 */
fun uriToFile(selectedImg: Uri, context: Context): File {
    val myFile = File.createTempFile("picked", ".jpg", context.cacheDir)
    // The !! throws if the resolver returns null instead of a stream for the Uri.
    context.contentResolver.openInputStream(selectedImg)!!.use { input ->
        myFile.outputStream().use { output -> input.copyTo(output) }
    }
    return myFile
}

/**
 * Recompresses the picture in place as JPEG, lowering the quality until it is under MAXIMAL_SIZE.
 */
fun reduceFileImage(file: File): File {
    val bitmap = BitmapFactory.decodeFile(file.path)
    var compressQuality = 100
    var bmpStream: ByteArrayOutputStream
    // Qualities tried are 100, 95, 90 and so on down to 5, at most 20 encodings; the loop ends at
    // the first size not above MAXIMAL_SIZE, or after quality 5 whatever the size.
    do {
        bmpStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream)
        compressQuality -= 5
    } while (bmpStream.size() > MAXIMAL_SIZE && compressQuality > 0)
    file.writeBytes(bmpStream.toByteArray())
    return file
}
