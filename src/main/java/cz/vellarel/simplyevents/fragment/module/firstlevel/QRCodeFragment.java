/*
 * Shows a QR code that QRGen draws on the device from the "qrCodeUrl" string, which the module
 * endpoint ending in "qr-code" returns as JSON. Pull-to-refresh is turned off for this screen.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cz.vellarel.simplyevents.R;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeFragment extends AFirstLvlModuleFragment {

    private ImageView qrCodeIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.module_qr_code, container, false);
        swipeRefreshLayout.addView(content);
        // With refresh disabled, the swipe gesture cannot reload the code.
        swipeRefreshLayout.setEnabled(false);
        qrCodeIV = content.findViewById(R.id.qr_code);
        return superView;
    }

    @Override
    protected String getModuleUrl() {
        return super.getModuleUrl() + "qr-code";
    }

    @Override
    protected void processResult(String result) {
        try {
            JSONObject jsonQRCode = new JSONObject(result);
            String qrCodeUrl = jsonQRCode.getString("qrCodeUrl");
            // The URL text itself is encoded into the bitmap; nothing is fetched from that URL.
            qrCodeIV.setImageBitmap(QRCode.from(qrCodeUrl).bitmap());
        } catch (JSONException e) {
            Log.e(QRCodeFragment.class.getCanonicalName(), e.getMessage());
        }
    }
}
