// Stand-in for the document server that the app talks to (shared/JOBS.md, "The document server's API"):
// the four POST calls under /itCafe/, documents kept in memory, goods read from catalog.csv beside it.
package docserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DocumentServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final Map<String, String[]> catalog = new HashMap<>();
    private final Map<String, ArrayNode> documents = new HashMap<>();
    private final HttpServer http;
    private int lastKey;
    private int lastLine;

    public DocumentServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/docserver/catalog.csv"))) {
            String[] row = line.split(",");
            catalog.put(row[0], row);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/itCafe/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Document server on 127.0.0.1:" + new DocumentServer(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] call = exchange.getRequestURI().getPath().substring("/itCafe/".length()).split("/", 2);
        JsonNode body = JSON.readTree(exchange.getRequestBody());
        JsonNode answer;
        switch (call[0]) {
            case "Tmp_Create":
                String key = "DOC-" + ++lastKey;
                documents.put(key, JSON.createArrayNode());
                answer = status(0, key);
                break;
            case "Tmp_GetDocument":
                answer = documentResult(call.length > 1 ? call[1] : "");
                break;
            case "Tmp_AddTovar":
                answer = addGoods(body.path("keyEdit").asText(), body.path("kod").asText(), body.path("kolTov").decimalValue());
                break;
            case "Tmp_StrUpdate":
                answer = updateLine(body);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] out = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonNode addGoods(String key, String barcode, BigDecimal quantity) {
        ArrayNode lines = documents.get(key);
        String[] goods = catalog.get(barcode);
        if (lines == null || goods == null) {
            ObjectNode result = documentResult(key);
            result.set("status", lines == null ? status(1, "Unknown document " + key) : status(2, "Unknown barcode " + barcode));
            return result;
        }
        ObjectNode line = findLine(lines, "assortmentKey", goods[1]);
        if (line == null) {
            line = lines.addObject().put("name", goods[2]).put("quantity", BigDecimal.ZERO).put("keyDown", ++lastLine)
                    .put("note", "").put("assortmentKey", goods[1]).put("price", new BigDecimal(goods[3]));
        }
        line.put("quantity", line.get("quantity").decimalValue().add(quantity));
        return documentResult(key);
    }

    private JsonNode updateLine(JsonNode body) {
        ArrayNode lines = documents.get(body.path("keyEdit").asText());
        int keyDown = Math.abs(body.path("key_down").asInt());
        ObjectNode line = lines == null ? null : findLine(lines, "keyDown", String.valueOf(keyDown));
        if (line == null) {
            return status(1, "Unknown line " + keyDown);
        }
        if (body.path("d_kol").asInt() == 0) {
            for (Iterator<JsonNode> it = lines.elements(); it.hasNext(); ) {
                if (it.next() == line) {
                    it.remove();
                }
            }
        } else {
            line.put("quantity", body.path("d_kol").decimalValue()).put("note", body.path("d_note").asText())
                    .put("price", body.path("d_cena").decimalValue());
        }
        return status(0, "");
    }

    private ObjectNode documentResult(String key) {
        ObjectNode result = JSON.createObjectNode();
        ArrayNode lines = documents.get(key);
        result.set("status", status(0, lines == null ? "Document " + key + " not found" : ""));
        result.set("document", lines == null ? null : JSON.createObjectNode().put("key", key));
        result.set("items", lines == null ? JSON.createArrayNode() : lines);
        return result;
    }

    private static ObjectNode findLine(ArrayNode lines, String field, String value) {
        for (JsonNode line : lines) {
            if (line.path(field).asText().equals(value)) {
                return (ObjectNode) line;
            }
        }
        return null;
    }

    private static ObjectNode status(int code, String message) {
        return JSON.createObjectNode().put("code", code).put("message", message);
    }
}
