/*
 * Checks by reflection that every field of every nested class of R holds the id the runtime
 * resource table returns for the same type and name. Style names are looked up with underscores
 * turned back into dots, because R flattens dots in style names. Names the table does not know (id
 * 0) are skipped, so the count guard stops the test passing when almost nothing was compared.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The kept R.java must agree with the resource table that aapt builds from res/. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void everyDefinedResourceHasTheIdThatRJavaGivesIt() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            String typeName = type.getSimpleName();
            for (Field field : type.getFields()) {
                String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                int id = res.getIdentifier(name, typeName, "com.solnolia.exhibit");
                if (id != 0) {
                    assertEquals(typeName + "/" + name, field.getInt(null), id);
                    checked++;
                }
            }
        }
        assertTrue(checked > 300);
    }
}
