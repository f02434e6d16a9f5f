/*
 * One Robolectric test of BaseDao's mapping, driven through the Sample entity and its SampleDao.
 * SampleDao builds the create SQL from Sample's declared fields after filterAnnotatedFields, and
 * DbManager hands out the dao. The test inserts a sample and reads it back with findByEntity to
 * check string, float, Boolean and serialized list columns as well as the unannotated fields.
 */
package com.galdeno.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdeno.annotation.Column;
import com.galdeno.annotation.Table;
import com.galdeno.dao.manager.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    /** Columns come from the annotated fields; label and weight are filled by the unannotated fields of those names. */
    @Table(name = "sample")
    public static class Sample {
        public String label;
        @Column(name = "label", type = "varchar")
        public String title;
        public double weight;
        @Column(name = "weight", type = "varchar")
        public String weightText;
        @Column(name = "rate", type = "varchar")
        public float rate;
        @Column(name = "enabled", type = "varchar")
        public Boolean enabled;
        @Column(name = "tags", type = "blob", serialized = 1)
        public ArrayList<String> tags;
    }

    public static class SampleDao extends BaseDao<Sample> {
        @Override
        protected String getCreateSql(Sample entity, String userName) {
            // Maps every declared field of Sample by name, annotated or not, before
            // filterAnnotatedFields is applied.
            Map<String, Field> fields = new HashMap<>();
            for (Field f : Sample.class.getDeclaredFields()) {
                fields.put(f.getName(), f);
            }
            // The table name is "sample" followed by userName, in double quotes.
            return buildCreateSql("\"sample" + userName + "\"", filterAnnotatedFields(fields));
        }
    }

    @Test
    public void everyMappedFieldKindIsWrittenFoundAndRead() {
        SampleDao dao = DbManager.getInstance(RuntimeEnvironment.getApplication()).getDao(SampleDao.class, Sample.class);
        Sample sample = new Sample();
        sample.label = "a";
        sample.rate = 1.5f;
        sample.tags = new ArrayList<>(Arrays.asList("x", "y"));
        // Only label, rate and tags are set; title, weightText and enabled stay null.
        dao.insert(sample);

        List<Sample> rows = dao.findByEntity(sample);
        assertEquals(1, rows.size());
        Sample row = rows.get(0);
        // label is read back as "a" although only the unannotated field was set.
        assertEquals("a", row.label);
        assertEquals(1.5f, row.rate, 0f);
        // enabled was never set, yet it reads back as false; assertFalse unboxes the Boolean, so a
        // null would fail the test with an exception.
        assertFalse(row.enabled);
        // The list goes through the serialized blob column and comes back equal, element by
        // element.
        assertEquals(sample.tags, row.tags);
    }
}
