/*
 * Adds a left-side navigation drawer on top of BaseActivity's custom bar. onCreate looks up the
 * drawer, the navigation view and three menu containers, so the content view holding them must
 * already be set when it runs. It then fills the containers with icon-and-title rows. Each row and
 * the settings row send their title string id to MenuNavigator and then close the drawer. The
 * bar's drawer button toggles the drawer, and Back closes an open drawer before it leaves the
 * screen.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.MenuNavigator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BaseDrawerActivity extends BaseActivity {

    public NavigationView navigationView;
    public DrawerLayout drawerLayout;

    private Activity activity;
    private LinearLayout sectionsLayout;
    private LinearLayout optionsLayout;
    private RelativeLayout settingsLayout;

    /**
     * Rows appear in the order of the calls, because each one is appended to the end of the
     * container. The row is inflated with attachToRoot false so it takes the parent's layout
     * params without being added twice. The title resource id also serves as the menu key passed
     * to MenuNavigator.
     */
    private void addMenuItem(ViewGroup layout, final int iconRes, final int textRes) {
        LayoutInflater inflater = getLayoutInflater();
        final View row = inflater.inflate(R.layout.list_item_menu_drawer, layout, false);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemClick(textRes);
            }
        });
        ImageView icon = row.findViewById(R.id.row_icon);
        // The same placeholder drawable is shown while the icon loads and if loading fails.
        RequestCreator rc = Picasso.with(activity).load(iconRes);
        rc.placeholder(R.drawable.placeholder);
        rc.error(R.drawable.placeholder);
        rc.into(icon);
        TextView text = row.findViewById(R.id.row_title);
        text.setText(textRes);
        layout.addView(row);
    }

    /**
     * The drawer is closed after navigation is handled, so it is not left open when the user comes
     * back to this screen.
     */
    private void onMenuItemClick(int titleRes) {
        MenuNavigator.handleMenuItem(titleRes, activity);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * While the drawer is open, Back only closes it; otherwise the normal Back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        sectionsLayout = findViewById(R.id.menu_sections);
        optionsLayout = findViewById(R.id.menu_options);
        settingsLayout = findViewById(R.id.menu_settings);

        // Undoes the hiding done in BaseActivity.onCreate, which has just run through super.
        drawerButton.setVisibility(View.VISIBLE);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer if it is closed and closes it if it is open.
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
            }
        });

        // Eight section rows followed by five option rows, in the order shown in the drawer.
        addMenuItem(sectionsLayout, R.drawable.menu_inicio, R.string.menu_home);
        addMenuItem(sectionsLayout, R.drawable.menu_descubre, R.string.menu_discover);
        addMenuItem(sectionsLayout, R.drawable.menu_playas, R.string.menu_beaches);
        addMenuItem(sectionsLayout, R.drawable.menu_agenda, R.string.menu_schedule);
        addMenuItem(sectionsLayout, R.drawable.menu_fiesta, R.string.menu_parties);
        addMenuItem(sectionsLayout, R.drawable.menu_restaurantes, R.string.menu_restaurants);
        addMenuItem(sectionsLayout, R.drawable.menu_compras, R.string.menu_guide);
        addMenuItem(sectionsLayout, R.drawable.menu_consciente, R.string.menu_ibiza_aware);

        addMenuItem(optionsLayout, R.drawable.menu_tiempo, R.string.menu_weather);
        addMenuItem(optionsLayout, R.drawable.menu_telefonos, R.string.menu_phones);
        addMenuItem(optionsLayout, R.drawable.menu_rent_a_car, R.string.menu_rent_car);
        addMenuItem(optionsLayout, R.drawable.menu_favoritos, R.string.menu_favorites);
        addMenuItem(optionsLayout, R.drawable.menu_acerca_de, R.string.menu_about);

        // The settings row is part of the layout, not inflated here, but it goes through the same
        // click path using the menu_settings string id.
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemClick(R.string.menu_settings);
            }
        });
    }
}
