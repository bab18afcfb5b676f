/*
 * Loads one event's dashboard from the server and keeps what it returns: unread counts, colors,
 * menu, beacon flag, the bottom status sheet and a list of dashboard modules. loadDashboard is the
 * entry point. It fetches the JSON, parses the status sheet, then hands the "dashboard" object to
 * parseDashboard. parseDashboard maps each entry's type code to a class through moduleClasses and
 * deserializes it with Jackson into the shared modulesList. Each call appends to that list, which
 * nothing here clears. Last, the "offline" block is compared with PDF copies in the app's external
 * files directory, and DownloadTask fetches a newer one in the background.
 */
package cz.vellarel.simplyevents.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.pojo.dashboard.AAnswerModule;
import cz.vellarel.simplyevents.pojo.dashboard.ACustomModule;
import cz.vellarel.simplyevents.pojo.dashboard.About;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.AdminMessages;
import cz.vellarel.simplyevents.pojo.dashboard.AdminQR;
import cz.vellarel.simplyevents.pojo.dashboard.AdminVote;
import cz.vellarel.simplyevents.pojo.dashboard.Attendees;
import cz.vellarel.simplyevents.pojo.dashboard.Contact;
import cz.vellarel.simplyevents.pojo.dashboard.CustomImage;
import cz.vellarel.simplyevents.pojo.dashboard.CustomText;
import cz.vellarel.simplyevents.pojo.dashboard.EmptyModule;
import cz.vellarel.simplyevents.pojo.dashboard.EventStatusSheet;
import cz.vellarel.simplyevents.pojo.dashboard.FeedBack;
import cz.vellarel.simplyevents.pojo.dashboard.Locality;
import cz.vellarel.simplyevents.pojo.dashboard.Messages;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.dashboard.Programme;
import cz.vellarel.simplyevents.pojo.dashboard.QRCodeModule;
import cz.vellarel.simplyevents.pojo.dashboard.QuestionsModule;
import cz.vellarel.simplyevents.pojo.dashboard.Voting;
import cz.vellarel.simplyevents.pojo.meeting.Meetings;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardHelper {
    /**
     * Modules in parse order: the before, during, then after sections. Each module's position
     * equals its index here, and both findModule methods search this list.
     */
    private final List<AbstractModule> modulesList = new ArrayList<AbstractModule>();
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Type code to module class. A type with no entry maps to null, and createDashboardModule then
     * makes an EmptyModule.
     */
    private final Map<ModuleType, Class<? extends AbstractModule>> moduleClasses = new HashMap<ModuleType, Class<? extends AbstractModule>>();
    /**
     * Both unread counts are kept as the strings the server sent, not parsed as numbers.
     */
    private String unreadMsgsCount;
    private String unreadMeetingsCount;
    private boolean useBeacons = false;
    private JSONObject colors;
    private JSONArray menu;
    private EventStatusSheet eventStatusSheet;
    private String eventName = "";

    {
        // This instance initializer runs before the constructor body, so every instance has the
        // full map before any parsing.
        moduleClasses.put(ModuleType.ABOUT, About.class);
        moduleClasses.put(ModuleType.ATTENDEES, Attendees.class);
        moduleClasses.put(ModuleType.CONTACT, Contact.class);
        moduleClasses.put(ModuleType.CUSTOM_IMAGE, CustomImage.class);
        moduleClasses.put(ModuleType.CUSTOM_TEXT, CustomText.class);
        moduleClasses.put(ModuleType.FEEDBACK, FeedBack.class);
        moduleClasses.put(ModuleType.LOCALITY, Locality.class);
        moduleClasses.put(ModuleType.MESSAGES, Messages.class);
        moduleClasses.put(ModuleType.MESSAGES_ADMIN, AdminMessages.class);
        moduleClasses.put(ModuleType.PROGRAMME, Programme.class);
        moduleClasses.put(ModuleType.QUESTIONS, QuestionsModule.class);
        moduleClasses.put(ModuleType.VOTING, Voting.class);
        moduleClasses.put(ModuleType.VOTING_ADMIN, AdminVote.class);
        moduleClasses.put(ModuleType.MEETINGS, Meetings.class);
        moduleClasses.put(ModuleType.QR_ADMIN, AdminQR.class);
        moduleClasses.put(ModuleType.QR_CODE, QRCodeModule.class);
    }

    public DashboardHelper() {
    }

    public List<AbstractModule> getModules() {
        return modulesList;
    }

    public EventStatusSheet getEventStatusSheet() { return eventStatusSheet; }

    public JSONObject getColors() {
        return colors;
    }

    public JSONArray getMenu() { return menu; }

    public String getUnreadMsgsCount() {
        return unreadMsgsCount;
    }

    public String getUnreadMeetingsCount() {
        return unreadMeetingsCount;
    }

    public boolean isUsingBeacons() {
        return useBeacons;
    }

    /**
     * Reads the name from the About module rather than a stored field, and gives "" when no About
     * module was parsed.
     */
    public String getEventName() {
        AbstractModule abstractModule = findModule(ModuleType.ABOUT);
        String name = "";
        if (abstractModule != null)
            name = ((About) abstractModule).getName();
        return name;
    }

    /**
     * Returns true only when the response is non-empty and carries every key read below. Any
     * missing key throws JSONException, which gives false. Fields already assigned before the
     * failing key keep their new values.
     */
    public boolean loadDashboard(Context context, String eventId, String idAndroid) {
        boolean result = false;
        // For example, an eventId of 42 gives the jsonUrl resource followed by "/events/42".
        String url = context.getResources().getString(R.string.jsonUrl)+"/events/"+eventId;
        String json = new JSONSendAndReceive().sendAndReceive(url, idAndroid, null, "GET",context);
        try {
            if (json != null && !json.equals("")) {
                JSONObject jsonObject = new JSONObject(json);
                unreadMsgsCount = jsonObject.getString("unread_messages_count");
                unreadMeetingsCount = jsonObject.getString("unread_meetings_count");
                colors = jsonObject.getJSONObject("colors");
                useBeacons = jsonObject.getBoolean("useBeacons");
                JSONObject dashboardModules = jsonObject.getJSONObject("dashboard");
                menu = jsonObject.getJSONArray("menu");
                JSONObject offline = jsonObject.getJSONObject("offline");

                // The status sheet is parsed before the modules, so if it fails the catch runs and
                // no modules are added.
                parseEventStatusSheet(jsonObject);

                parseDashboard(dashboardModules);
                // The About module is given the Locality module, or null when there is none.
                About aboutModule = (About) findModule(ModuleType.ABOUT);
                Locality localityModule = (Locality) findModule(ModuleType.LOCALITY);
                if (aboutModule != null)
                    aboutModule.setLocalityModule(localityModule);

                // Offline files are synced only when both storage permissions are granted and the
                // event has an about module, whose name the files carry. Otherwise the load still
                // succeeds.
                if (aboutModule != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Offline sync failures, including a non-numeric change time, are only logged
                    // and leave the result true.
                    try {
                        parseAndProcessOffline(offline, aboutModule.getName(), context);
                    }catch (Exception e){
                        Log.e(DashboardHelper.this.getClass().getName(), e.getMessage());
                    }
                }
                result = true;
            } else
                result = false;

        } catch (Exception e) {
            // Modules parsed before a later exception stay in the list, so About is still linked
            // to Locality when both exist.
            Log.e(DashboardHelper.this.getClass().getName(), e.getMessage());
            About aboutModule = (About) findModule(ModuleType.ABOUT);
            Locality localityModule = (Locality) findModule(ModuleType.LOCALITY);
            if(aboutModule!= null && localityModule!=null)
                aboutModule.setLocalityModule(localityModule);
            result = false;
        }
        return result;

    }

    /**
     * A section key that is absent or not an array becomes null and is skipped. The returned list
     * is the shared modulesList itself.
     */
    public List<AbstractModule> parseDashboard(JSONObject jsonObject) {
        JSONArray before = getJSONArray(jsonObject, "before");
        JSONArray during = getJSONArray(jsonObject, "during");
        JSONArray after = getJSONArray(jsonObject, "after");

        iterateJSONArray(before);
        iterateJSONArray(during);
        iterateJSONArray(after);

        return modulesList;
    }

    /**
     * Local files are named "<name>_<change_unixtime>.pdf". Any file in the app's external files
     * directory whose name is name followed by its last "_" counts as an older copy.
     */
    public void parseAndProcessOffline(JSONObject offlineJson,String name,Context c) throws JSONException {
        // The change time stays a string here. It is compared numerically with each local copy's
        // time below.
        String change_unixtime = offlineJson.getString("change_unixtime");

        // The name must end where the last "_" stands, so "Conf_1500.pdf" is found for the name
        // "Conf", and another event's "Conference_1500.pdf" is not.
        File[] oldFiles = c.getExternalFilesDir(null).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The prefix check alone would also accept "Conference_1500.pdf" for "Conf". The
                // last "_" position check rejects it, because there the "_" stands at index 10,
                // not 4.
                if(filename.startsWith(name) && filename.lastIndexOf("_") == name.length())
                    return true;
                else
                    return false;
            }
        });
        //no files
        if(oldFiles == null || oldFiles.length == 0) {
            // With no local copy, the download is named by the server's current change time.
            String url = offlineJson.getString("url");
            DownloadTask dt = new DownloadTask(url, name.concat("_").concat(change_unixtime), c);
            dt.execute();
        }


        // Each matching copy older than the server's change time is deleted, and a download is
        // started for it. Equal or newer copies are left alone. For example, a server time of 1600
        // with a local "Conf_1500.pdf" deletes that file and downloads "Conf_1600.pdf".
        for (int i = 0; i < oldFiles.length; i++) {
            File f = oldFiles[i];
            if (f.getName().startsWith(name)) {
                // The time is the text between the last "_" and the last ".", so "Conf_1500.pdf"
                // gives "1500".
                String oldUnixtime = f.getName().substring(f.getName().lastIndexOf("_") + 1, f.getName().lastIndexOf("."));

                if (Integer.valueOf(change_unixtime) > Integer.valueOf(oldUnixtime)) {//new update on server
                    f.delete();

                    String url = offlineJson.getString("url");
                    DownloadTask dt = new DownloadTask(url, name.concat("_").concat(change_unixtime), c);
                    dt.execute();
                }

            }
        }
    }

    /**
     * "dashboard_bottom_strip" is read as a string holding JSON, which Jackson turns into an
     * EventStatusSheet.
     */
    private void parseEventStatusSheet(JSONObject dashboard) throws IOException, JSONException {
        String jsoneventStatus = dashboard.getString("dashboard_bottom_strip");

        Log.i("Event status sheet: ", jsoneventStatus);

        this.eventStatusSheet = objectMapper.readValue(jsoneventStatus, EventStatusSheet.class);
    }

    /**
     * An entry whose code gets no ModuleType from getByCode is skipped without taking a position.
     * A known type's position is the list size before adding, so positions run 0, 1, 2 across all
     * three sections.
     */
    private void getDashboardItemFromJson(JSONObject json) throws Exception {
        String sType = json.getString("type");
        ModuleType type = ModuleType.getByCode(sType);
        if (type != null) {
            Class<? extends AbstractModule> moduleClass = moduleClasses.get(type);
            AbstractModule module = createDashboardModule(moduleClass, type, json);
            module.setPosition(modulesList.size());
            modulesList.add(module);

            // Messages and answer modules are sorted once, right after they are deserialized.
            if (module instanceof Messages)
                ((Messages) module).sortMessages();
            else if (module instanceof AAnswerModule)
                ((AAnswerModule) module).sortQuestions();
        }
    }

    /**
     * Swallowing the exception lets a dashboard omit any of the three sections.
     */
    private JSONArray getJSONArray(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            //nema...
        }
        return null;
    }

    /**
     * Each entry is parsed in its own try, so one bad entry is logged and the entries after it
     * still load.
     */
    private void iterateJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                getDashboardItemFromJson(json);
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Returns the first module of the type in list order, or null.
     */
    private AbstractModule findModule(ModuleType moduleType) {
        for (AbstractModule module : modulesList) {
            if (module.getModuleType() == moduleType) {
                return module;
            }
        }
        return null;
    }

    /**
     * Custom modules can share a type, so for them the custom module id must also match, compared
     * with equals. For other modules the first one of the type is returned.
     */
    public AbstractModule findModule(ModuleType moduleType, Long customModuleid) {
        for (AbstractModule module : modulesList) {
            if (module.getModuleType() == moduleType) {
                if (module instanceof ACustomModule) {
                    ACustomModule aCustomModule = (ACustomModule) module;
                    if (aCustomModule.getCustom_module_id().equals(customModuleid))
                        return module;
                } else
                    return module;

            }
        }
        return null;
    }

    /**
     * With no class, the JSON is ignored and an EmptyModule typed EMPTY is returned. Otherwise
     * Jackson reads the entry's JSON text into the class, and the type is set afterwards,
     * overriding any type the JSON held.
     */
    protected <T extends AbstractModule> AbstractModule createDashboardModule(Class<T> moduleClass, ModuleType type, JSONObject jsonData) throws IOException {
        AbstractModule dashboardModule;

        if (moduleClass == null) {
            dashboardModule = new EmptyModule();
            dashboardModule.setModuleType(ModuleType.EMPTY);
        } else {
            dashboardModule = objectMapper.readValue(jsonData.toString(), moduleClass);
            dashboardModule.setModuleType(type);
        }
        return dashboardModule;
    }

     /**
      * Downloads a URL on a background thread into "<fileName>.pdf" in the app's external files
      * directory. It always returns null, so callers get no result back.
      */
     public class DownloadTask extends AsyncTask<Void, Void, String> {
        private String url;
        Context context;
        String fileName;
        public DownloadTask(String url, String fileName, Context context) {
            this.url = url;
            this.fileName = fileName;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            DataInputStream dis = null;
            File file = null;

            try {
                URL url = new URL(this.url);

                is = url.openStream();// throws an IOException
                dis = new DataInputStream(is);

                byte[] buffer = new byte[1024];
                int length;

                // For example, the file name "Conf_1600" is saved as "Conf_1600.pdf".
                // createNewFile leaves an existing file in place, and the stream then overwrites
                // it.
                file = new File(context.getExternalFilesDir(null), fileName.concat(".pdf"));
                file.createNewFile();
                fos = new FileOutputStream(file);

                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                // stream.
                while ((length = dis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }

            }catch (MalformedURLException mue) {
                Log.e("SYNC getUpdate", "malformed url error", mue);
            }catch (IOException ioe) {
                Log.e("SYNC getUpdate", "io error",ioe);
                // A partial copy would pass for the file of the newest change, so it is removed
                // and the next load downloads it again.
                if (file != null) {
                    file.delete();
                }
            }catch (SecurityException se) {
                Log.e("SYNC getUpdate", "security error", se);
            }finally {
                // The streams are closed whether or not the copy succeeded.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if(dis != null) {
                        dis.close();
                    }
                    if(fos != null) {
                        fos.close();
                    }
                }catch (IOException ioe) {
                    Log.e(DashboardHelper.this.getClass().getName(), ioe.getMessage());
                }
            }
            return null;
        }
    }
}
