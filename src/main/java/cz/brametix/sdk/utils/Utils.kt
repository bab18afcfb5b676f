/*
 * Stateless helpers on the companion. They check device state (Bluetooth, location and
 * notification permissions), create a random id, give the current day's bounds in local time,
 * convert seconds to milliseconds, and build a themed state-screen view from a layout.
 */
package cz.brametix.sdk.utils

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import cz.brametix.sdk.data.model.config.sdkapplicationconfig.Theme
import cz.brametix.sdkSample.R
import java.util.Calendar
import java.util.UUID

class Utils {
    companion object {
        fun createUuid() : String {
            return UUID.randomUUID().toString()
        }

        /**
         * False when there is no default adapter, which getDefaultAdapter signals with null, as
         * well as when Bluetooth is off.
         */
        fun isBluetoothEnabled(): Boolean {
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            return bluetoothAdapter?.isEnabled ?: false
        }

        /**
         * True only if both fine and coarse location are granted; granting just one gives false.
         */
        fun isLocationAllowed(context: Context) : Boolean {
            return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

        fun isNotificationsAllowed(context: Context) : Boolean {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        /**
         * Returns the start of today and the start of tomorrow as epoch millis in the default time
         * zone; the second is one calendar day later, so across a daylight-saving change the span
         * is not 24 hours.
         */
        fun getMidnights(): Pair<Long, Long> {
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val midnightMillis: Long = calendar.getTimeInMillis()
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val nextMidnightMillis: Long = calendar.getTimeInMillis()
            return Pair(midnightMillis,nextMidnightMillis)
        }

        /**
         * Inflates state_screen with no parent, tints the icon with theme.primaryColor and styles
         * the text from the theme's heading settings; Color.parseColor throws if a theme colour
         * string cannot be parsed.
         */
        fun stateScreen(resString: Int, resDrawable: Int,theme: Theme, context: Context) : View {
            val view: View = LayoutInflater.from(context).inflate(R.layout.state_screen, null)
            val icon = view.findViewById<ImageView>(R.id.state_icon)
            icon.setImageDrawable(context.getDrawable(resDrawable))
            icon.setColorFilter(Color.parseColor(theme.primaryColor), PorterDuff.Mode.SRC_IN)
            val text = view.findViewById<TextView>(R.id.state_text)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Spacing is truncated to Int before doubling, so spacing 8.7 gives a margin of 16.
            layoutParams.topMargin = theme.spacing.toInt()*2
            text.layoutParams = layoutParams
            text.setTextSize(theme.headingFontSize)
            text.setTextColor(
                Color.parseColor(theme.headingColor))
            text.typeface = Typeface.DEFAULT_BOLD
            // Extra spacing is 0 and lineHeight is the multiplier, so lineHeight 1.5 gives 1.5
            // times the normal line height.
            text.setLineSpacing(0F, theme.lineHeight)
            text.text = context.getText(resString)

            return view
        }

        /**
         * The 1000L literal makes the product Long, so large values do not overflow Int; 3 becomes
         * 3000.
         */
        fun toMillis(second: Int): Long {
            return second * 1000L
        }
    }
}
