/*
 * Wires the action buttons of a section detail screen (call, map, web, mail, share and favorite)
 * to one section and its detail data. The constructor only stores the activity, the section type,
 * both models and a layout, icon and text view for each action, so nothing is bound until
 * bindListeners runs. bindListeners picks a phone number and coordinates from the models and
 * enables each action's views when its data is present. It then attaches click listeners that log
 * the tap through trackAction before launching an intent or toggling the favorite. The phone,
 * latitude and longitude fields are written by bindListeners and read later by callPhone and the
 * map listener.
 */
package com.zendarel.welcometoibiza.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.types.SectionType;

import java.net.URLEncoder;

public class SectionActions {
    private SectionType sectionType;

    private SectionDetail sectionDetail;
    /**
     * Set by bindListeners from the first model source that has both coordinates, and read at tap
     * time by the map listener. Null when no source qualifies.
     */
    private String latitude;
    private String longitude;

    private Section section;
    /**
     * Chosen by bindListeners and read by callPhone. It stays null until bindListeners has run,
     * and also for beaches or sections without any number.
     */
    private String phone;

    private Activity activity;

    // Call
    private LinearLayout callLayout;
    private ImageView callIcon;
    private TextView callText;

    // Map
    private LinearLayout mapLayout;
    private ImageView mapIcon;
    private TextView mapText;

    // Web
    private LinearLayout webLayout;
    private ImageView webIcon;
    private TextView webText;

    // Mail
    private LinearLayout mailLayout;
    private ImageView mailIcon;
    private TextView mailText;

    // Share
    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private TextView shareText;

    // Favorite
    private LinearLayout favoriteLayout;
    private ImageView favoriteIcon;
    private TextView favoriteText;

    /**
     * Only stores its arguments. Each action arrives as a layout, icon and text triple, and
     * bindListeners always enables the three of a triple together.
     */
    public SectionActions(
            Activity activity,
            SectionType sectionType,
            Section section,
            SectionDetail sectionDetail,
            LinearLayout callLayout,
            ImageView callIcon,
            TextView callText,
            LinearLayout mapLayout,
            ImageView mapIcon,
            TextView mapText,
            LinearLayout webLayout,
            ImageView webIcon,
            TextView webText,
            LinearLayout mailLayout,
            ImageView mailIcon,
            TextView mailText,
            LinearLayout shareLayout,
            ImageView shareIcon,
            TextView shareText,
            LinearLayout favoriteLayout,
            ImageView favoriteIcon,
            TextView favoriteText) {

        this.sectionType = sectionType;
        this.sectionDetail = sectionDetail;
        this.section = section;
        this.activity = activity;

        this.callLayout = callLayout;
        this.callIcon = callIcon;
        this.callText = callText;

        this.mapLayout = mapLayout;
        this.mapIcon = mapIcon;
        this.mapText = mapText;

        this.webLayout = webLayout;
        this.webIcon = webIcon;
        this.webText = webText;

        this.mailLayout = mailLayout;
        this.mailIcon = mailIcon;
        this.mailText = mailText;

        this.shareLayout = shareLayout;
        this.shareIcon = shareIcon;
        this.shareText = shareText;

        this.favoriteLayout = favoriteLayout;
        this.favoriteIcon = favoriteIcon;
        this.favoriteText = favoriteText;
    }

    /**
     * Logs a select-content analytics event with the localized section type name as category, the
     * given action label as content id and the section title as name, with a value of 0. It needs
     * section to be non-null.
     */
    private void trackAction(String contentId) {
        AnalyticsTracker.logSelectContent(this.activity, LocaleUtils.getSectionTypeName(sectionType),
                contentId, this.section.getTitle(), 0L);
    }

    /**
     * A favorite shows the pressed drawable with the app's red text color, otherwise the plain
     * drawable with a fixed grey text color. Only the icon and text change, never the layout.
     */
    private void setFavoriteIcon(boolean isFavorite) {
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.bt_favorite_pressed);
            favoriteText.setTextColor(activity.getResources().getColor(R.color.WTI_Red));
        }
        else {
            favoriteIcon.setImageResource(R.drawable.bt_favorite);
            favoriteText.setTextColor(Color.parseColor("#444444"));
        }
    }

    /**
     * Dials the stored number with its spaces stripped, so "12 34 56" becomes tel:123456. The call
     * starts only if CALL_PHONE is already granted; otherwise nothing happens, and no permission
     * is requested here. Any exception, including the NullPointerException when phone was never
     * set, is caught and no call is made.
     */
    public void callPhone() {
        try {
            String number = phone.replaceAll(" ", "");
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                activity.startActivity(callIntent);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Must be called after construction before any button works, because it both chooses the data
     * each action uses and attaches the listeners. Actions without data get no listener, and their
     * views keep whatever enabled state they had, since this method only ever enables.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindListeners() {
        // -----------------------------------------------------------------------------------------
        // CALL
        // -----------------------------------------------------------------------------------------

        if (this.sectionDetail.getAcf() != null && sectionType != SectionType.SectionTypeBeaches) {
            // Beaches never get a call action. The guide phone wins over the general phone, and an
            // empty string counts as missing, so an empty guide phone with a set general phone
            // dials the general one.
            if (this.sectionDetail.getAcf().getGuia_telefono() != null && !this.sectionDetail.getAcf().getGuia_telefono().equals("")) {
                phone = this.sectionDetail.getAcf().getGuia_telefono();
            }
            else if (this.sectionDetail.getAcf().getTelefono() != null && !this.sectionDetail.getAcf().getTelefono().equals("")) {
                phone = this.sectionDetail.getAcf().getTelefono();
            }
            else {
                phone = null;
            }

            if (phone!=null) {
                callLayout.setEnabled(true);
                callIcon.setEnabled(true);
                callText.setEnabled(true);

                callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAction("Llamar");
                        // Permission is checked at tap time. When it is missing, a request with
                        // code 0 is made and this tap places no call.
                        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            callPhone();
                        }
                        else {
                            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, 0);
                        }
                    }
                });
            }
        }

        // -----------------------------------------------------------------------------------------
        // MAP
        // -----------------------------------------------------------------------------------------

        if (section != null
                && section.getAcf() != null
                && section.getAcf().getGuia_mapa() != null
                && section.getAcf().getGuia_mapa().getLat() != null
                && section.getAcf().getGuia_mapa().getLng() != null) {
            // Coordinates come from the first source where both latitude and longitude are
            // non-null, checked in this order: the section's guide map, the detail's guide map,
            // its see-on-map field, then its location field. Both values always come from the same
            // source, never mixed.
            this.latitude = section.getAcf().getGuia_mapa().getLat();
            this.longitude = section.getAcf().getGuia_mapa().getLng();
        }
        else if (this.sectionDetail != null && this.sectionDetail.getAcf() != null
                && this.sectionDetail.getAcf().getGuia_mapa() != null
                && this.sectionDetail.getAcf().getGuia_mapa().getLat() != null
                && this.sectionDetail.getAcf().getGuia_mapa().getLng() != null) {
            this.latitude = this.sectionDetail.getAcf().getGuia_mapa().getLat();
            this.longitude = this.sectionDetail.getAcf().getGuia_mapa().getLng();
        }
        else if (this.sectionDetail != null && this.sectionDetail.getAcf() != null
                && this.sectionDetail.getAcf().getVer_en_el_mapa()!=null
                && this.sectionDetail.getAcf().getVer_en_el_mapa().getLat()!=null
                && this.sectionDetail.getAcf().getVer_en_el_mapa().getLng()!=null) {
            this.latitude = this.sectionDetail.getAcf().getVer_en_el_mapa().getLat();
            this.longitude = this.sectionDetail.getAcf().getVer_en_el_mapa().getLng();
        }
        else if (this.sectionDetail != null && this.sectionDetail.getAcf() != null
                && this.sectionDetail.getAcf().getLocalizacion()!=null
                && this.sectionDetail.getAcf().getLocalizacion().getLat()!=null
                && this.sectionDetail.getAcf().getLocalizacion().getLng()!=null) {
            this.latitude = this.sectionDetail.getAcf().getLocalizacion().getLat();
            this.longitude = this.sectionDetail.getAcf().getLocalizacion().getLng();
        }
        else {
            // Cleared so that a later call with no coordinates leaves no values from an earlier
            // call.
            this.latitude = null;
            this.longitude = null;
        }

        if (this.latitude != null && this.longitude != null) {
            mapLayout.setEnabled(true);
            mapIcon.setEnabled(true);
            mapText.setEnabled(true);

            mapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("Como llegar");
                    // Reads the latitude and longitude fields when tapped, not when bound, so it
                    // uses what the latest bindListeners call stored.
                    Navigator.openMaps(activity, section.getTitle(), latitude, longitude);
                }
            });
        }

        // -----------------------------------------------------------------------------------------
        // EMAIL
        // -----------------------------------------------------------------------------------------
        if (this.sectionDetail.getAcf() != null && this.sectionDetail.getAcf().getGuia_correo_electronico() != null && !this.sectionDetail.getAcf().getGuia_correo_electronico().equals("")) {
            // Mail needs a non-empty guide e-mail and is never offered for beaches.
            if (sectionType != SectionType.SectionTypeBeaches) {
                mailLayout.setEnabled(true);
                mailIcon.setEnabled(true);
                mailText.setEnabled(true);

                mailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAction("Email");
                        try {
                            // Builds a mailto URI with the section's address as recipient, the
                            // localized subject from resources, a fixed carbon-copy address and an
                            // empty body. ACTION_SENDTO with this URI targets mail apps, and if
                            // starting it throws, the exception is caught and the tap does nothing
                            // more.
                            String url = String.format("mailto:%s?subject=%s&cc=%s&body=%s",
                                    sectionDetail.getAcf().getGuia_correo_electronico(),
                                    activity.getString(R.string.section_mail_subject),
                                    "info@travelguide.example",
                                    "");

                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            activity.startActivity(emailIntent);
                        } catch (Exception e) {}
                    }
                });
            }
        }

        // -----------------------------------------------------------------------------------------
        // WEB
        // -----------------------------------------------------------------------------------------
        if (this.sectionDetail.getAcf() != null && this.sectionDetail.getAcf().getWeb() != null && !this.sectionDetail.getAcf().getWeb().equals("")) {
            webLayout.setEnabled(true);
            webIcon.setEnabled(true);
            webText.setEnabled(true);

            webLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("Web");
                    try {
                        String website = sectionDetail.getAcf().getWeb();
                        if (!website.startsWith("http://") && !website.startsWith("https://")) website = "https://" + website;
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                        activity.startActivity(webIntent);
                    } catch (Exception e) {}
                }
            });
        }

        // -----------------------------------------------------------------------------------------
        // SHARE
        // -----------------------------------------------------------------------------------------
        if (this.section != null && this.section.getTitle() != null) {
            shareLayout.setEnabled(true);
            shareIcon.setEnabled(true);
            shareText.setEnabled(true);

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("Compartir");
                    try {
                        // Only the title in the query string is URL-encoded as UTF-8, so spaces
                        // become +. The subject extra below keeps the raw title.
                        String title = URLEncoder.encode(section.getTitle(), "utf-8");
                        // The %d conversions need integer id and type values. A mismatch throws
                        // IllegalFormatConversionException, which is caught below, so no share
                        // sheet opens.
                        String shareUrl = String.format("https://travelguide.example/section?p=%1$d&type=%2$d&title=%3$s",
                                section.getIdSection(),
                                section.getTipo(),
                                title);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, section.getTitle());
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        shareIntent.setType("text/plain");
                        // A chooser titled with the localized share label is always shown, rather
                        // than going straight to a default app.
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.section_button_share)));
                    } catch (Exception e) {}
                }
            });
        }

        // -----------------------------------------------------------------------------------------
        // FAVORITE
        // -----------------------------------------------------------------------------------------
        setFavoriteIcon(FavoritesManager.isFavoriteId(section.getIdSection()));
        // The icon has just been set from the stored favorite state. Unlike the other actions,
        // this listener is attached without any data check or enabling.
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("Favorito");
                // The state is re-read from FavoritesManager on each tap instead of being kept
                // here, so a tap on a favorite always turns it off.
                boolean currentValue = FavoritesManager.isFavoriteId(section.getIdSection());

                setFavoriteIcon(!currentValue);

                // The icon is flipped before the new state is passed to FavoritesManager.
                FavoritesManager.setFavorite(activity, section, !currentValue, true);
            }
        });
    }
}
