package dev.ralvifen.spcore.admin;

import com.google.gson.Gson;

import dev.ralvifen.spcore.api.admin.AdminPanel;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** JSON and byte form of admin snapshots and actions, shared by server and client. */
public final class AdminWire {
    public static final Gson JSON = new Gson();
    private AdminWire() {}

    /** UTF-8 bytes of json; more than max bytes is refused, so neither side sends what the other drops. */
    public static byte[] encode(String json, int max) { byte[] bytes = json.getBytes(StandardCharsets.UTF_8); if (bytes.length > max) throw new IllegalArgumentException("Admin payload exceeds " + max + " bytes"); return bytes; }
    /** Strict UTF-8: malformed input is refused instead of being replaced. */
    public static String decode(byte[] bytes) { try { return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString(); } catch (CharacterCodingException e) { throw new IllegalArgumentException("Malformed admin payload", e); } }
    /** SHA-256 of the module's JSON, so any change in a provider's snapshot gives another revision. */
    public static String revision(AdminPanel.Module module) { try { return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(JSON.toJson(module).getBytes(StandardCharsets.UTF_8))); } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); } }
}
