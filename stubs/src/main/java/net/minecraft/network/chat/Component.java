package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.neoforged.fml.ModList;

/**
 * Stand-in for Minecraft's Component: literal text, or a translation key with arguments that
 * getString resolves from assets/MODID/lang/en_us.json of each loaded mod. An unknown key stays
 * as it is.
 */
public final class Component {
    private static ModList languageFor;
    private static Map<String, String> language = Map.of();
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /**
     * The stand-in renders no colour, so the style is not kept.
     */
    public Component withStyle(ChatFormatting formatting) {
        return this;
    }

    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] resolved = Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg)
                .toArray();
        // String.format accepts any Java format specifier and throws on a malformed pattern,
        // whereas Minecraft's translation accepts only %s, %n$s and %%, and shows the bare key
        // when a pattern fails.
        return String.format(language().getOrDefault(text, text), resolved);
    }

    private static synchronized Map<String, String> language() {
        if (languageFor != ModList.get()) {
            languageFor = ModList.get();
            Map<String, String> loaded = new HashMap<>();
            for (String modId : languageFor.getModIds()) {
                InputStream stream = Component.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json");
                if (stream == null) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    loaded.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
            language = loaded;
        }
        return language;
    }
}
