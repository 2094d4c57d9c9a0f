/*
 * Cycles the home screen's ViewPager through a list of sections every 2000 ms after an initial
 * delay. A Timer thread advances the shared HomeFragment.selectedPage and posts setCurrentItem to
 * a Handler, so the view is touched on that Handler's thread. Call stop before calling start
 * again, because start overwrites the timer fields.
 */
package com.zendarel.welcometoibiza.helpers;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.fragments.HomeFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SectionGalleryAutoScroller {

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Bound to the Looper of the constructing thread, so build this object on the thread that owns
     * the pager.
     */
    private Handler handler = new Handler();
    private List<Section> sections;
    private ViewPager pager;

    public SectionGalleryAutoScroller(List<Section> sections, ViewPager pager) {

        this.sections = sections;
        this.pager = pager;
    }

    private void advance() {

        // With four sections the page runs 0, 1, 2, 3, 0; the tick advances from whatever value
        // the static field holds, including changes made elsewhere.
        if (HomeFragment.selectedPage < sections.size() - 1) {
            HomeFragment.selectedPage += 1;
        } else {
            HomeFragment.selectedPage = 0;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(HomeFragment.selectedPage);
            }
        });
    }

    public void start(int delayMs) {

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                advance();
            }
        };
        timer.scheduleAtFixedRate(timerTask, delayMs, 2000);

    }

    public void stop() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }
}
