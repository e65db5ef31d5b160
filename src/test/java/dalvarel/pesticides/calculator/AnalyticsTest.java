/*
 * Checks that card taps, field focus, result taps, info buttons and screen openings produce the
 * expected request bodies. It does this by reading the events file, where each line names an
 * endpoint and carries a JSON body. receive polls that file for a body with a wanted field value,
 * and assertEvent compares the fields an addEvent body carries.
 */
package dalvarel.pesticides.calculator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dalvarel.pesticides.calculator.activity.FbNotificationsActivity;
import dalvarel.pesticides.calculator.activity.GeneralWeedManagementActivity;
import dalvarel.pesticides.calculator.activity.HerbicideMixingCalculatorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * What the screens log reaches the events API stand-in.
 */
public class AnalyticsTest extends AppTestCase {

    private int earlierEvents;

    @Before
    public void skipEarlierEvents() throws Exception {
        // The events file is shared by every test of the run, so its current line count marks
        // where this test's own bodies begin; a missing file counts as zero.
        earlierEvents = Files.exists(EVENTS) ? Files.readAllLines(EVENTS).size() : 0;
    }

    @Test
    public void cardTapIsSentAsCardEvent() throws Exception {
        home().findViewById(R.id.cardSprayer).performClick();
        // A tap on the sprayer card must send one addEvent body with id 1, screen 1 and type Card.
        assertEvent(receive("addEvent.php", "name", "SprayerCalibrationCalculator"), 1, 1, "Card");
    }

    @Test
    public void fieldFocusResultTapAndInfoButtonAreSentWithTheirTags() throws Exception {
        HerbicideMixingCalculatorActivity herbicide = click(home(), R.id.cardHerbicide,
                HerbicideMixingCalculatorActivity.class);

        herbicide.findViewById(R.id.etTankCapacity).requestFocus();
        // Focusing the tank-capacity field must start a pulse on the third info button.
        assertNotNull("the info button pulses", herbicide.findViewById(R.id.ibInfo3).getAnimation());
        herbicide.findViewById(R.id.tvHerbicideRequired).performClick();
        herbicide.findViewById(R.id.ibInfo2).performClick();

        // The three bodies are matched by name, not by the order in which they arrive.
        assertEvent(receive("addEvent.php", "name", "TankCapacity"), 35, 3, "EditText");
        assertEvent(receive("addEvent.php", "name", "HerbicideRequired"), 37, 3, "TextView");
        assertEvent(receive("addEvent.php", "name", "InfoSprayVolume"), 34, 3, "ImageButton");
    }

    @Test
    public void weedManagementAndNotificationsScreensAreSentAsVisits() throws Exception {
        click(home(), R.id.cardWeedManagement, GeneralWeedManagementActivity.class);
        click(home(), R.id.cardNotifications, FbNotificationsActivity.class);

        // receive matches each screen by value, so the two visits may arrive in either order.
        for (int screen : new int[]{6, 7}) {
            JsonNode visit = receive("addScreenVisitors.php", "screen", String.valueOf(screen));
            assertEquals("device-1", visit.path("userId").asText());
            assertTrue(visit.path("date").asLong() > 0);
        }
    }

    private static void assertEvent(JsonNode event, int id, int screen, String type) {
        assertEquals(id, event.path("id").asInt());
        assertEquals(screen, event.path("screen").asInt());
        assertEquals(type, event.path("type").asText());
        assertEquals("device-1", event.path("userId").asText());
        assertTrue(event.path("date").asLong() > 0);
    }

    /**
     * Waits up to ten seconds for a body sent to the endpoint whose field has the value.
     */
    private JsonNode receive(String endpoint, String field, String value) throws Exception {
        List<String> received = new ArrayList<>();
        // 100 tries 100 ms apart give the ten-second limit; the file is reread on each try because
        // new lines may appear between tries.
        for (int i = 0; i < 100; i++) {
            received = Files.exists(EVENTS) ? Files.readAllLines(EVENTS) : received;
            // Math.min keeps subList in range if the file now holds fewer lines than were counted
            // before the test.
            for (String line : received.subList(Math.min(earlierEvents, received.size()), received.size())) {
                if (line.startsWith(endpoint + " ")) {
                    // Each line is the endpoint, one space and the JSON body, so the body starts
                    // after endpoint.length() + 1 characters.
                    JsonNode body = new ObjectMapper().readTree(line.substring(endpoint.length() + 1));
                    if (body.path(field).asText().equals(value)) {
                        return body;
                    }
                }
            }
            Thread.sleep(100);
        }
        fail("no " + endpoint + " with " + field + " " + value + " in " + received);
        // Never reached, since fail throws AssertionError.
        return null;
    }
}
