/*
 * Builds a row by hand with one TextView under R.id.time_text. It checks that the holder writes
 * its text there and that a tap on the row reaches the listener with id 0.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleTextViewHolderTest {

    @Test
    public void bindsItsTextAndReportsTapsWithIdZero() {
        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView text = new TextView(row.getContext());
        text.setId(R.id.time_text);
        row.addView(text);
        SingleTextViewHolder holder = new SingleTextViewHolder(row);
        holder.setText("2021-05-01");
        assertEquals("2021-05-01", text.getText().toString());
        // Starts at -1, so a listener that was never called can be told apart from one that
        // reported 0.
        long[] tapped = {-1};
        holder.setOnItemClickListener((parent, view, position, id) -> tapped[0] = id);
        row.performClick();
        assertEquals(0, tapped[0]);
    }
}
