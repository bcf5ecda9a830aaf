/*
 * Drives SessionWrapper on one path through a single scenario: reopening, reading the first data,
 * appending versus replacing bundles, hub-flagged values, counting and removing keys, and storing
 * data.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionWrapperTest {

    @Test
    public void storesReadsBackCountsAndRemoves() {
        Bundle data = new Bundle();
        data.putString("user", "anna");
        SessionWrapper session = SessionWrapper.open(RuntimeEnvironment.getApplication(), "sessions/main", "app", "1", data);
        // The second open, with another source and version and null data, must return the same
        // wrapper and keep the first data.
        assertSame(session, SessionWrapper.open(RuntimeEnvironment.getApplication(), "sessions/main", "other", "2", null));
        assertEquals("anna", session.fetch(null).getString("user"));

        Bundle note = new Bundle();
        note.putString("title", "Hello");
        session.putBundle("note-1", "notes", note);
        session.putBundle("note-1", "notes", new Bundle());
        session.putValue("note-2", "notes", 42);
        assertEquals(2, session.queryBundles("notes", "note-1").size());
        assertEquals("Hello", session.queryMap("notes", "note-1", false).get("title"));
        // The 42 is expected only when asking for hub-origin values; the next line checks that the
        // other flag gives nothing.
        assertEquals(42, session.queryMap("notes", "note-2", true).get("note-2"));
        assertTrue(session.queryMap("notes", "note-2", false).isEmpty());
        assertEquals(2, session.getCount("notes"));

        session.put("note-1", "notes", note);
        assertEquals(1, session.queryBundles("notes", "note-1").size());
        session.removeKey("note-1");
        // Removing both keys through the two entry points leaves no key in notes, so the count
        // drops from 2 to 0.
        session.deleteKey("note-2");
        assertEquals(0, session.getCount("notes"));
        assertTrue(session.queryBundles("notes", "note-1").isEmpty());

        Bundle saved = new Bundle();
        session.store(saved);
        assertSame(saved, session.fetch(new Bundle()));
    }
}
