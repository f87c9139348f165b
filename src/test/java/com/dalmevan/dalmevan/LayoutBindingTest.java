/*
 * Loads each binding class whose source file sits in the databinding folder and calls its static
 * inflate(LayoutInflater). It fails on a null result or on a changed file count.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Each checked-in ViewBinding class binds to its inflated layout: every view it looks up is there, of its type. */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {
    @Test
    public void everyBindingBindsItsLayout() throws Exception {
        // Wrapped in AppTheme so that layouts using theme attributes inflate as they do in the
        // app.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Relative path, resolved against the working directory the tests run in.
        File[] sources = new File("src/main/java/com/dalmevan/dalmevan/databinding").listFiles();
        for (File source : sources) {
            String name = source.getName().replace(".java", "");
            Class<?> binding = Class.forName("com.dalmevan.dalmevan.databinding." + name);
            assertNotNull(name, binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater));
        }
        // Checked after the loop, so adding or removing a binding without updating 118 fails here.
        assertEquals(118, sources.length);
    }
}
