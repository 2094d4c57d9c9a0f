/*
 * Cycles a ViewPager through a section's gallery every 2000 ms after an initial delay. A Timer
 * thread advances the shared SectionInfoActivity.currentPosition and posts the page change to a
 * Handler, so the view is touched on that Handler's thread. Call stop before calling start again:
 * start overwrites the fields, so stop would cancel only the newest timer.
 */
package com.zendarel.welcometoibiza.helpers;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;

import java.util.Timer;
import java.util.TimerTask;

public class SectionDetailAutoScroller {

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Bound to the Looper of the thread that builds this object, which must therefore be the
     * thread owning the pager.
     */
    private Handler handler = new Handler();
    private SectionDetail sectionDetail;
    private ViewPager pager;

    public SectionDetailAutoScroller(SectionDetail sectionDetail, ViewPager pager) {

        this.sectionDetail = sectionDetail;
        this.pager = pager;
    }

    private void advance() {

        // Wraps after the last image: with three images the position runs 0, 1, 2, 0; an empty
        // gallery keeps it at 0.
        if (SectionInfoActivity.currentPosition < sectionDetail.getAcf().getGaleria().size() - 1) {
            SectionInfoActivity.currentPosition += 1;
        } else {
            SectionInfoActivity.currentPosition = 0;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(SectionInfoActivity.currentPosition);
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
