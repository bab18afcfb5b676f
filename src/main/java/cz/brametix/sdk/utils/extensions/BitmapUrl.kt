package cz.brametix.sdk.utils.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.net.URL

class BitmapUrl(val url: String) : AsyncTask<Any, Void, Bitmap?>() {
    override fun doInBackground(vararg params: Any?): Bitmap? {
        // Runs on the AsyncTask worker thread, and the task's params are ignored. The result is
        // null if the stream cannot be decoded as an image. Connection failures throw instead. The
        // stream is closed after decoding.
        return URL(url).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
    }
}
