/*
 * Turns a resource URL into a WebResourceResponse by reading the media file through MediaLoader.
 * loadResource picks a branch by the URL's extension: images use MediaLoader type 4, audio type 0
 * and video type 1. Each branch takes its key from mediaKey and its MIME type from getMimeType.
 * Any other extension, and any branch that throws, gives null. Images and video are read fully
 * into memory, while audio is streamed from its file.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.rentalio.commons.logger.Logger
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.BackgroundWorker.EpubEngine
import com.rentalio.epubreader.Utility.MediaLoader
import org.apache.commons.io.FileUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.util.Locale

class ResourceInterceptor {

    companion object {

        fun loadResource(urlStr: String, context: Context): WebResourceResponse? {
            var webResourceResponse: WebResourceResponse? = null

            // Lowercasing is only for the extension checks, so "PAGE.JPG" takes the image branch;
            // URL parsing and getMimeType use urlStr as given.
            val url = urlStr.toLowerCase(Locale.getDefault())

            // The tests look at the end of the whole string, so a URL with a query, such as
            // "a.png?v=1", matches no extension.
            if (!url.endsWith(".png") &&
                !url.endsWith(".jpg") &&
                !url.endsWith(".jpeg") &&
                !url.endsWith(".bmp") &&
                !url.endsWith(".gif")
            ) {

                if (!url.endsWith(".mp3") &&
                    !url.endsWith(".mpeg") &&
                    !url.endsWith(".aac") &&
                    !url.endsWith(".ogg")
                ) {

                    if (!url.endsWith(".mp4") &&
                        !url.endsWith(".wmv") &&
                        !url.endsWith(".webm") &&
                        !url.endsWith(".avi") &&
                        !url.endsWith(".mov")
                    ) {
                        // The URL has no image, audio or video extension, so the response is null.
                        return webResourceResponse
                    } else {
                        try {
                            val uu = URL(urlStr)
                            // URL.file is the path plus any query, and its absolute form is the
                            // path MediaLoader is given.
                            val videoFile = File(uu.file)
                            val folioPath = videoFile.absolutePath
                            // The video branch expects a String path back; any other result throws
                            // ClassCastException, which the catch turns into a null response.
                            val videoFilePath = MediaLoader.loadByType(context, folioPath, 1, mediaKey(videoFile.name)) as String
                            val inputStream = ByteArrayInputStream(FileUtils.readFileToByteArray(File(videoFilePath)))
                            webResourceResponse =
                                WebResourceResponse(getMimeType(urlStr), "UTF-8", inputStream)
                        } catch (e: Exception) {
                            Log.e("e", "" + e)
                        }

                    }
                } else {
                    try {
                        val uu = URL(urlStr)
                        val audioPath = File(uu.file)
                        val folioPath = audioPath.absolutePath
                        val audioFilePath = MediaLoader.loadByType(context, folioPath, 0, mediaKey(audioPath.name)) as String
                        // The stream is handed open to the response; nothing here closes it.
                        val inputStream = FileInputStream(File(audioFilePath))
                        webResourceResponse =
                            WebResourceResponse(getMimeType(urlStr), "UTF-8", inputStream)
                    } catch (e: Exception) {
                        Log.e("e", "" + e)
                    }

                }
            } else {

                try {
                    val uu = URL(urlStr)
                    val imageFile = File(uu.file)
                    val folioPath = imageFile.absolutePath
                    // Unlike the audio and video branches, the image branch expects MediaLoader to
                    // return a File.
                    val imagePath = MediaLoader.loadByType(context, folioPath, 4, mediaKey(imageFile.name)) as File
                    val inputStream = ByteArrayInputStream(FileUtils.readFileToByteArray(imagePath))
                    webResourceResponse =
                        WebResourceResponse(getMimeType(urlStr), "UTF-8", inputStream)
                } catch (e: Exception) {
                    // Image failures are logged through Logger rather than Log, and still yield
                    // null.
                    Logger.getInstance().error("KitabooSDK", "", e)

                }

            }

            return webResourceResponse
        }

        /**
         * A "V2" book's files are encrypted with its ISBN key (BookOpenTask.encryptBookFiles), as
         * its chapters are read (EpubEngine); other books' files with their own name.
         */
        private fun mediaKey(fileName: String): String {
            return if ("V2" == SDKManager.getInstance().epubEncryptionType) EpubEngine.bookKey(SDKManager.getInstance().currentBookISBN) else fileName
        }

        /**
         * Takes the extension from the URL as given, not from the lowercased copy, and looks it up
         * in lower case.
         */
        private fun getMimeType(url: String): String {
            var type = ""
            // mime type from the url's file extension
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                // A missing or unknown extension leaves the type as the empty string, which is
                // then passed to WebResourceResponse.
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.getDefault())) ?: type
            }
            return type
        }
    }
}
