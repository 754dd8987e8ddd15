package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the cell-tower location server GearsLocationUtil posts to (https://www.google.com/loc/json),
 * which is gone. It answers a request body with the place of the request's first cell tower, looked up
 * in a table of towers (stubs/celltowers.txt), as {"location":{"latitude":..,"longitude":..,
 * "address":{"city":..}}}; a tower the table lacks gets a reply with no location.
 */
public class GearsLocationHandler {

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|(-?[0-9.]+))");

    /** radio, country, network, area and cell, joined by spaces, to the tower's place */
    private final Map<String, String[]> places = new HashMap<>();

    public GearsLocationHandler(Path table) throws IOException {
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] tower = line.trim().split("\\s+", 8);
            places.put(String.join(" ", tower[0], tower[1], tower[2], tower[3], tower[4]),
                    new String[] {tower[5], tower[6], tower[7]});
        }
    }

    /** The response body for a request body. */
    public String respond(String requestBody) {
        // the first tower is the first flat object in the "cell_towers" array
        int start = requestBody.indexOf('{', requestBody.indexOf("\"cell_towers\""));
        int end = requestBody.indexOf('}', start);
        Map<String, String> tower = fields(requestBody.substring(start, end));
        String[] place = places.get(String.join(" ", fields(requestBody).get("radio_type"),
                tower.get("mobile_country_code"), tower.get("mobile_network_code"),
                tower.get("location_area_code"), tower.get("cell_id")));
        if (place == null) {
            return "{}";
        }
        return "{\"location\":{\"latitude\":" + Double.parseDouble(place[0])
                + ",\"longitude\":" + Double.parseDouble(place[1])
                + ",\"address\":{\"city\":\"" + place[2] + "\"}}}";
    }

    /** The string and number fields of a JSON text, by name; the first of a name counts. */
    private static Map<String, String> fields(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            fields.putIfAbsent(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return fields;
    }
}
