/*
 * Checks Time's UTC ISO-8601 helpers and its alarm setup against Robolectric's AlarmManager
 * shadow, then GenreUtil's mappings from three sources of genre values to thumbnail names.
 */
package com.draratro.dtv.discovery.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.media.tv.TvContract;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TimeAndGenreUtilTest {

    @Test
    public void timeStringsAndAlarms() {
        long now = Time.getCurrentTimeAtUtcMillis();
        long grid = Time.convertIso8601toMillis(Time.getCurrentTimeForCsxGrid());
        // The grid time is a multiple of 300000 ms and less than five minutes before now.
        assertEquals(0, grid % (5 * 60 * 1000));
        assertTrue(now - grid < 5 * 60 * 1000);
        // The airing time falls on a whole hour.
        assertEquals(0, Time.convertIso8601toMillis(Time.getCurrentTimeForCsxAiring()) % (60 * 60 * 1000));
        // A string with a T separator, seconds and a Z suffix parses to epoch milliseconds; a form
        // without them gives -1 instead of throwing.
        assertEquals(1418055900000L, Time.convertIso8601toMillis("2014-12-08T16:25:00Z"));
        assertEquals(-1, Time.convertIso8601toMillis("2014-12-08 16:25"));

        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarms are keyed by action string, so cancelAlarm with the same action removes this one.
        Time.setAlarm(app, "com.example.action.REFRESH", now + 60000);
        assertEquals(now + 60000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        Time.cancelAlarm(app, "com.example.action.REFRESH");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Setting the same action again delivers the new bundle, not the first one's.
        Bundle first = new Bundle();
        first.putString("channel", "1");
        Time.setAlarm(app, "com.example.action.REFRESH", first, now + 60000);
        Bundle second = new Bundle();
        second.putString("channel", "2");
        // peekNextScheduledAlarm returns the earliest alarm, so seeing the later time of 120000 ms
        // shows the first alarm was replaced, not kept beside the second.
        Time.setAlarm(app, "com.example.action.REFRESH", second, now + 120000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(now + 120000, alarm.getTriggerAtMs());
        assertEquals("2", shadowOf(alarm.operation).getSavedIntent().getStringExtra("channel"));
    }

    @Test
    public void genreThumbnails() {
        // A genre string encoding MOVIES and NEWS maps to movies.
        assertEquals("movies", GenreUtil.ProgramCp.convertGenreThumbnail(
                TvContract.Programs.Genres.encode(TvContract.Programs.Genres.MOVIES, TvContract.Programs.Genres.NEWS)));
        // NEWS may map to any of three names, so the test accepts each.
        assertTrue(Arrays.asList("news1", "news2", "news3").contains(
                GenreUtil.ProgramCp.convertGenreThumbnail(TvContract.Programs.Genres.NEWS)));
        // A genre string with no mapping gets a name starting with default.
        assertTrue(GenreUtil.ProgramCp.convertGenreThumbnail("MUSIC").startsWith("default"));
        // The long overload maps 7 to default2 and 0 to default1.
        assertEquals("default2", GenreUtil.ProgramCp.convertGenreThumbnail(7L));
        assertEquals("default1", GenreUtil.ProgramCp.convertGenreThumbnail(0L));
        assertEquals("music", GenreUtil.RecCp.convertGenreThumbnail(ConstantData.GENRE_RESOURCE_MUSIC));
        assertEquals("anime", GenreUtil.Csx.convertGenreThumbnail("25a81214-6d10-30a6-8b4f-1867cf0c0a7a"));
        // An id Csx does not know falls back to default1.
        assertEquals("default1", GenreUtil.Csx.convertGenreThumbnail("unknown"));
    }
}
