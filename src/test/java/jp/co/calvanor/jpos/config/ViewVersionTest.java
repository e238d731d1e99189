/*
 * Calls ViewVersion.main and looks for a ViewVersion frame among the frames that are showing. It
 * checks the frame's title, its size, its label texts and its OK button, then disposes the frame
 * in a finally block so it does not outlive the test.
 */
package jp.co.calvanor.jpos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ViewVersionTest {

    @Test
    void mainShowsTheAboutFrame() throws Exception {
        // main returns while the frame is still up, so the frame can be inspected afterwards.
        ViewVersion.main(new String[0]);

        Frame frame = null;
        // If several ViewVersion frames are showing, the last one found is used.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ViewVersion && f.isShowing()) {
                frame = f;
            }
        }
        assertNotNull(frame, "the About frame is showing");
        try {
            assertEquals("EPSON JavaPOS ADK 1.80L", frame.getTitle());
            assertEquals(300, frame.getWidth());
            assertEquals(150, frame.getHeight());
            List<String> labels = new ArrayList<>();
            Button ok = null;
            // Only the frame's direct children are scanned; labels are kept in the order they were
            // added.
            for (Component c : frame.getComponents()) {
                if (c instanceof Label) {
                    labels.add(((Label) c).getText());
                } else if (c instanceof Button) {
                    ok = (Button) c;
                }
            }
            assertEquals(List.of("EPSON JavaPOS Entry Editor", "File : epsonDeviceConfig.jar"), labels);
            assertNotNull(ok);
            assertEquals("OK", ok.getLabel());
            assertTrue(ok.isShowing());
        } finally {
            // Runs even when an assertion fails, so the frame is closed before the next test.
            frame.dispose();
        }
    }
}
