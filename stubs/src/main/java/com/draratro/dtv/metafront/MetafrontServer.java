/*
 * Stand-in for the metafront server (an outside server): a JDK HTTP server on 127.0.0.1 at an
 * ephemeral port, started and stopped by its caller. It serves v2/service/tv/grid.json and
 * v2/service/tv/program_like_score.json from metafront.json beside it, answering only the
 * channels and program ids asked for, and refuses a request without the right API key.
 */
package com.draratro.dtv.metafront;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public final class MetafrontServer {

    /** The request header that carries the API key. */
    public static final String HEADER_API_KEY = "X-Api-Key";

    private static final String GRID_PATH = "/v2/service/tv/grid.json";
    private static final String LIKE_SCORE_PATH = "/v2/service/tv/program_like_score.json";

    private final ObjectMapper mMapper = new ObjectMapper();
    private final JsonNode mData;
    private final String mApiKey;
    private final HttpServer mServer;
    private final AtomicInteger mRequestCount = new AtomicInteger();

    public MetafrontServer(String apiKey) throws IOException {
        mApiKey = apiKey;
        InputStream in = MetafrontServer.class.getResourceAsStream("metafront.json");
        try {
            mData = mMapper.readTree(in);
        } finally {
            in.close();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(GRID_PATH, new Handler() {
            @Override
            JsonNode answer(Map<String, String> query) throws Exception {
                return grid(query);
            }
        });
        mServer.createContext(LIKE_SCORE_PATH, new Handler() {
            @Override
            JsonNode answer(Map<String, String> query) {
                return likeScores(query);
            }
        });
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** @return the base url to set as metafrontUrl, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** @return the number of requests received, refused ones included. */
    public int getRequestCount() {
        return mRequestCount.get();
    }

    /**
     * Each asked channel's airings that start within the window; an airing's start and end are
     * its offset and length in the data, counted from starttime.
     */
    private JsonNode grid(Map<String, String> query) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = format.parse(query.get("starttime")).getTime();
        long duration = Long.parseLong(query.get("duration"));

        ObjectNode items = mMapper.createObjectNode();
        for (String channelId : query.get("channels").split(",")) {
            JsonNode channel = mData.path("channels").get(channelId);
            if (channel == null) {
                continue;
            }
            ArrayNode airings = mMapper.createArrayNode();
            for (JsonNode data : channel.path("airings")) {
                long offset = data.path("offset").asLong();
                if (offset >= duration) {
                    continue;
                }
                long airingStart = start + offset * 1000;
                ObjectNode airing = airings.addObject();
                airing.put("channelId", channelId);
                airing.put("channelName", channel.path("channelName").asText());
                airing.put("start", format.format(new Date(airingStart)));
                airing.put("end", format.format(new Date(airingStart + data.path("length").asLong() * 1000)));
                airing.set("program", data.path("program"));
            }
            items.putObject(channelId).set("items", airings);
        }
        ObjectNode grid = mMapper.createObjectNode();
        grid.set("items", items);
        return grid;
    }

    private JsonNode likeScores(Map<String, String> query) {
        ObjectNode result = mMapper.createObjectNode();
        ArrayNode items = result.putArray("items");
        for (String programId : query.get("program_ids").split(",")) {
            JsonNode score = mData.path("likeScores").get(programId);
            if (score != null) {
                ObjectNode item = items.addObject();
                item.put("id", programId);
                item.put("score", score.asText());
                item.put("type", "like");
            }
        }
        return result;
    }

    /** Checks the API key, then answers the parsed query as JSON; a bad query gets 400. */
    private abstract class Handler implements HttpHandler {

        abstract JsonNode answer(Map<String, String> query) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            mRequestCount.incrementAndGet();
            int status;
            byte[] body;
            if (!mApiKey.equals(exchange.getRequestHeaders().getFirst(HEADER_API_KEY))) {
                status = 401;
                body = "{\"error\":\"invalid api key\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                try {
                    body = mMapper.writeValueAsBytes(answer(parse(exchange.getRequestURI().getRawQuery())));
                    status = 200;
                } catch (Exception e) {
                    status = 400;
                    body = "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }

        private Map<String, String> parse(String rawQuery) throws IOException {
            Map<String, String> query = new HashMap<String, String>();
            if (rawQuery == null) {
                return query;
            }
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
            return query;
        }
    }
}
