package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class QR Code Module represents the dashboard module with the user's check-in QR code
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QRCodeModule extends AbstractModule {
}
