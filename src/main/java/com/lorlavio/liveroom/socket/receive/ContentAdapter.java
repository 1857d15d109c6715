package com.lorlavio.liveroom.socket.receive;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a message's content as text. Senders put either JSON text there (cmd 1, 8, 18) or a JSON
 * value (the courseware bridges send objects for cmd 9 and 10), and the handlers parse the text
 * themselves, so a non-string value is kept as its JSON text.
 */
class ContentAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.STRING) {
            return in.nextString();
        }
        return JsonParser.parseReader(in).toString();
    }
}
