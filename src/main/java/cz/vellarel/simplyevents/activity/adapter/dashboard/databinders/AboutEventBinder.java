/*
 * Fills the event's "about" card: name, an image loaded with Glide, the date text, the
 * description, a countdown to the event, and an add-to-calendar icon. The icon opens the calendar
 * insert screen, prefilled with the start and end, title, description, time zone and, when
 * present, the locality. The constructor registers the calendar read and write permissions with
 * the dashboard activity. The icon checks both permissions at click time and shows a toast if
 * either is missing. Binding is skipped when the holder already shows the same module, so the
 * image load and the listener are not redone on every rebind.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.pojo.dashboard.About;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.Locality;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AboutEventBinder extends ADataBinder<AboutEventBinder.AboutHolder> {

    public AboutEventBinder(DashboardActivity parentActivity) {
        super(parentActivity);
        // Runs when DashboardAdapter builds its binders, which is before it calls requestPerms.
        parentActivity.initPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @NonNull
    @Override
    public AboutHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View card = inflater.inflate(R.layout.dashboard_mod_about, parent, false);
        return new AboutHolder(card, listener);
    }

    @Override
    public void bindViewHolder(AboutHolder holder, AbstractModule abstractModule) {
        // A holder is filled on its first bind and whenever it is bound to another module, as
        // after a refresh. Later binds of the same module leave its views as they are.
        if (!holder.binded || holder.module != abstractModule) {
            holder.binded = true;
            bindModule(holder, abstractModule);
        }
    }

    private void bindModule(AboutHolder holder, AbstractModule abstractModule) {
        // Stores the module on the holder, which is the value that the identity check in
        // bindViewHolder and the card click both read.
        super.bindViewHolder(holder, abstractModule);
        final About aboutModule = (About) abstractModule;
        holder.eventHeading.setText(aboutModule.getName());
        // DiskCacheStrategy.ALL keeps both the fetched and the transformed image on disk, so later
        // binds can load the image from cache.
        Glide.with(holder.itemView.getContext())
                .load(aboutModule.getEventImageURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.eventLogo);
        holder.eventDate.setText(aboutModule.getDate());
        try {
            // The date and the time are joined with one space and must match this pattern exactly.
            // The text is parsed in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A null date or time makes concat throw NullPointerException, and a wrong format
            // makes parse throw ParseException. Either one jumps to the catch, so the countdown
            // and the calendar listener are skipped for this bind.
            final Date dateFrom = format.parse(aboutModule.getDateFrom().concat(" ").concat(aboutModule.getTimeFrom()));
            final Date dateTo = format.parse(aboutModule.getDateTo().concat(" ").concat(aboutModule.getTimeTo()));
            // Runs only after both dates have parsed.
            countDaysToEvent(holder, aboutModule);
            holder.toCalendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on each click, not once, because the user can deny or revoke the
                    // permissions after they are registered.
                    if (ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                        if (dateFrom != null && dateTo != null) {
                            Calendar startCal = Calendar.getInstance();
                            startCal.setTime(dateFrom);
                            Calendar endCal = Calendar.getInstance();
                            endCal.setTime(dateTo);
                            final Intent intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.Events.ALL_DAY, false)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startCal.getTimeInMillis())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCal.getTimeInMillis())
                                    .putExtra(CalendarContract.Events.TITLE, aboutModule.getName())
                                    .putExtra(CalendarContract.Events.DESCRIPTION, aboutModule.getDesc())
                                    .putExtra(CalendarContract.Events.EVENT_TIMEZONE, startCal.getTimeZone().getID())
                                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                            Locality localityModule = aboutModule.getLocalityModule();
                            if (localityModule != null) {
                                // The location is sent as "name, address".
                                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, localityModule.getName().concat(", ").concat(localityModule.getAddress()));
                            }
                            parentActivity.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(parentActivity, R.string.no_permissions, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (ParseException | NullPointerException e) {
            Log.e(AboutEventBinder.class.getSimpleName(), e.getMessage());
        }

        // Set outside the try, so the description still shows when the dates fail to parse.
        holder.eventDesc.setText(aboutModule.getDesc());
    }

    private void countDaysToEvent(AboutHolder holder, About aboutModule) {
        // The string is parsed to choose the wording. 1 gives oneDay, 2 to 4 give fewDays, and 5
        // or more give lotDays. Example: "3" shows 3 with the fewDays suffix.
        int daysToEvent = Integer.valueOf(aboutModule.getDaysToEvent());
        if (daysToEvent >= 1) {
            holder.forDaysText.setText(R.string.for_days);
            // Shows the original string, not the parsed number.
            holder.daysNumber.setText(aboutModule.getDaysToEvent());
            switch (daysToEvent) {
                case 1:
                    holder.daysSuffixText.setText(R.string.oneDay);
                    break;
                case 2:
                case 3:
                case 4:
                    holder.daysSuffixText.setText(R.string.fewDays);
                    break;
                default:
                    holder.daysSuffixText.setText(R.string.lotDays);
                    break;
            }
        } else {
            // For 0 or less forDaysText shows the state, and daysNumber and daysSuffixText are
            // emptied as in the layout.
            final Resources resources = holder.itemView.getResources();
            holder.daysNumber.setText("");
            holder.daysSuffixText.setText("");
            if (daysToEvent == 0) {
                holder.forDaysText.setText(resources.getString(R.string.now));
            }
            else if (daysToEvent < 0) {
                holder.forDaysText.setText(resources.getString(R.string.event_finished));
            }
        }

    }

    class AboutHolder extends AViewHolder {
        /**
         * Stays false until the first bind. Together with the module identity check, it lets
         * bindViewHolder skip repeated binds.
         */
        private boolean binded = false;
        private ImageView eventLogo, toCalendarIcon;
        private TextView forDaysText, daysNumber, daysSuffixText, eventDate, eventHeading, eventDesc;

        AboutHolder(@NonNull View view, final OnModuleListener listener) {
            super(view);
            eventLogo = view.findViewById(R.id.event_logo);
            eventHeading = view.findViewById(R.id.event_heading);
            eventDate = view.findViewById(R.id.event_date);
            toCalendarIcon = view.findViewById(R.id.add_to_calendar);
            forDaysText = view.findViewById(R.id.for_days);
            daysNumber = view.findViewById(R.id.days_number);
            daysSuffixText = view.findViewById(R.id.days);
            eventDesc = view.findViewById(R.id.event_desc);
            View cv = view.findViewById(R.id.card_container);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the module stored at the latest bind, not the one current when the
                    // holder was created.
                    listener.onOpenModule(module);
                }
            });

            // The cast works because inflating with the parent and attachToRoot false gives the
            // view the RecyclerView's layout params, which extend MarginLayoutParams. getDimension
            // returns pixels, and the value is truncated to an int.
            ViewGroup.MarginLayoutParams cardViewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            cardViewParams.topMargin = (int) parentActivity.getResources()
                    .getDimension(R.dimen.card_padding);
            view.setLayoutParams(cardViewParams);
        }
    }
}
