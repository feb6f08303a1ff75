// Stand-in for the app's backend server (not app code): its in-memory data, seeded from
// stubs/server/data.json, with the media files (avatars, covers, videos, music) generated at start.
package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Store {
    static final String BASE = "https://server.example";

    static final class User {
        long userId, createTime;
        String userNum, mobile, password, nickName, headUrl, birthday, sign, address, jpushId, authType, authKey;
        int sex, commentControl, wifiType, commentNew;
        int likeNotify = 1, commentNotify = 1, lookNotify = 1, chatNotify = 1;
    }

    static final class Video {
        long videoId, userId, topicId, createTime;
        String videoUrl, cover, content, place, musicId, musicName;
        int seeAuth, storeType = 1, shareNum;
    }

    static final class Comment {
        long commentId, videoId, userId, parentId, toUserId, createTime;
        String content;
        Set<Long> likes = new HashSet<>();
    }

    static final class Topic {
        long topicId, userId, createTime;
        String topicTitle, cover, introduce;
        int shareNum;
    }

    static final class Music {
        String musicId, musicName, singerName, coverUrl, musicUrl, timeLength;
        int styleType, useCount;
    }

    static final class Ad {
        String imgUrl, advertUrl, format, time;
    }

    static final class Version {
        String versionNumber, address;
    }

    /** A follow edge; seen = when the follower last opened the followee's page (for updateFlag). */
    static final class Follow {
        long from, to, time, seen;
        String videoId;
    }

    static final class Block {
        long from, to, time;
    }

    /** The shape of data.json. */
    static final class Seed {
        List<User> users = new ArrayList<>();
        List<long[]> follows = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<long[]> likes = new ArrayList<>();
        List<Music> music = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        Map<String, Integer> keywords = new LinkedHashMap<>();
        Map<String, String[]> pages = new LinkedHashMap<>();
        Version version;
    }

    final Path files;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Block> blocks = new ArrayList<>();
    final Map<Long, Video> videos = new LinkedHashMap<>();
    /** videoId -> (userId -> like time), in like order. */
    final Map<Long, Map<Long, Long>> likes = new HashMap<>();
    final Set<String> dislikes = new HashSet<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Topic> topics = new LinkedHashMap<>();
    final List<Music> music;
    final List<Ad> ads;
    final Version version;
    final Map<String, Integer> keywords;
    /** Web page path on app.example -> {title, text}. */
    final Map<String, String[]> pages;
    /** "purpose:mobile" -> {code, expiry ms}. */
    final Map<String, String[]> codes = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    /** STS key id -> security token, for the OSS emulation. */
    final Map<String, String> stsKeys = new HashMap<>();
    private long seq = 1000;

    Store(Path dataFile, Path files) throws IOException {
        this.files = files;
        Seed s;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Seed.class);
        }
        long now = System.currentTimeMillis();
        for (User u : s.users) {
            u.createTime = now - 30L * 86400000;
            if (u.headUrl == null) u.headUrl = media("avatar/" + u.userId + ".png", png(0x3050A0 + (int) u.userId * 0x202020));
            users.put(u.userId, u);
        }
        for (long[] f : s.follows) follow(f[0], f[1], now - 7L * 86400000);
        int i = 0;
        for (Topic t : s.topics) {
            t.createTime = now - (20L - i++) * 86400000;
            if (t.cover == null) t.cover = media("topic/" + t.topicId + ".png", png(0x208040 + (int) t.topicId * 0x101010));
            topics.put(t.topicId, t);
        }
        // seeded videos: one hour apart, the last one newest
        i = 0;
        for (Video v : s.videos) {
            v.createTime = now - (long) (s.videos.size() - i++) * 3600000;
            if (v.cover == null) v.cover = media("cover/" + v.videoId + ".png", png(0x802040 + (int) v.videoId * 0x0A1408));
            if (v.videoUrl == null) v.videoUrl = media("video/" + v.videoId + ".mp4", mp4(wav(3, 220 + 20 * (int) v.videoId)));
            videos.put(v.videoId, v);
        }
        i = 0;
        for (Comment c : s.comments) {
            Video v = videos.get(c.videoId);
            c.createTime = v.createTime + (++i) * 60000L;
            if (c.toUserId == 0) c.toUserId = c.parentId == 0 ? v.userId : comments.get(c.parentId).userId;
            comments.put(c.commentId, c);
        }
        for (long[] l : s.likes) likes.computeIfAbsent(l[1], k -> new LinkedHashMap<>()).put(l[0], now - 600000);
        this.music = s.music;
        for (Music m : music) {
            if (m.coverUrl == null) m.coverUrl = media("music/" + m.musicId + ".png", png(0xA06020 + m.musicId.hashCode() * 0x0B0B0B));
            if (m.musicUrl == null) m.musicUrl = media("music/" + m.musicId + ".wav",
                    wav((int) (parseDuration(m.timeLength) / 1000), 330 + 40 * m.styleType));
        }
        this.ads = s.ads;
        i = 0;
        for (Ad a : ads) if (a.imgUrl == null) a.imgUrl = media("ad/" + (++i) + ".png", png(0xE0A000 + i * 0x000020));
        this.version = s.version;
        if (version != null && version.address == null) version.address = media("app/allpai-" + version.versionNumber + ".apk", "stand-in package".getBytes());
        this.keywords = s.keywords;
        this.pages = s.pages;
        media("avatar/default.png", png(0x909090));
        media("cover/default.png", png(0x404040));
        Files.deleteIfExists(files.resolve("sms.log"));
    }

    long nextId() {
        return ++seq;
    }

    // ---- relations ----

    Follow findFollow(long from, long to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return f;
        return null;
    }

    void follow(long from, long to, long time) {
        Follow f = new Follow();
        f.from = from;
        f.to = to;
        f.time = time;
        f.seen = time;
        follows.add(f);
    }

    boolean follows(User viewer, long to) {
        return viewer != null && findFollow(viewer.userId, to) != null;
    }

    boolean blocked(long from, long to) {
        for (Block b : blocks) if (b.from == from && b.to == to) return true;
        return false;
    }

    boolean blockedEither(long a, long b) {
        return blocked(a, b) || blocked(b, a);
    }

    boolean liked(User viewer, Video v) {
        return viewer != null && likes.getOrDefault(v.videoId, Map.of()).containsKey(viewer.userId);
    }

    int goodNum(Video v) {
        return likes.getOrDefault(v.videoId, Map.of()).size();
    }

    int commentNum(Video v) {
        int n = 0;
        for (Comment c : comments.values()) if (c.videoId == v.videoId) n++;
        return n;
    }

    int hotNum(Video v) {
        return goodNum(v) + commentNum(v) + v.shareNum;
    }

    /** Whether the viewer may see the video in lists: the owner always; others when public, published and not blocked. */
    boolean visible(Video v, User viewer) {
        if (viewer != null && viewer.userId == v.userId) return true;
        return v.seeAuth == 0 && v.storeType == 1 && (viewer == null || !blocked(viewer.userId, v.userId));
    }

    List<Video> worksOf(long userId) {
        List<Video> r = new ArrayList<>();
        for (Video v : videos.values()) if (v.userId == userId) r.add(v);
        return r;
    }

    int partakeNum(Topic t) {
        int n = 0;
        for (Video v : videos.values()) if (v.topicId == t.topicId && v.seeAuth == 0 && v.storeType == 1) n++;
        return n;
    }

    // ---- views (the JSON the app's beans read) ----

    /** The union of UserBean and PersonInfoBean fields; mobile and commentNew only for the user himself. */
    Map<String, Object> userJson(User u, User viewer) {
        boolean self = viewer != null && viewer.userId == u.userId;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("userNum", u.userNum);
        if (self) m.put("mobile", u.mobile);
        m.put("nickName", u.nickName);
        m.put("headUrl", u.headUrl);
        m.put("sex", u.sex);
        m.put("birthday", u.birthday);
        m.put("age", age(u.birthday));
        m.put("sign", u.sign);
        m.put("address", u.address);
        int good = 0, works = 0, fans = 0, look = 0;
        for (Video v : videos.values()) if (v.userId == u.userId) { good += goodNum(v); works++; }
        for (Follow f : follows) { if (f.to == u.userId) fans++; if (f.from == u.userId) look++; }
        m.put("goodNum", good);
        m.put("fansNum", fans);
        m.put("lookNum", look);
        m.put("workNum", works);
        m.put("attent", follows(viewer, u.userId));
        m.put("type", follows(viewer, u.userId) ? 1 : 0);
        if (self) m.put("commentNew", u.commentNew);
        return m;
    }

    /** One video item, a superset of every video bean of the app. */
    Map<String, Object> videoJson(Video v, User viewer) {
        User u = users.get(v.userId);
        Topic t = topics.get(v.topicId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("videoId", v.videoId);
        m.put("userId", v.userId);
        m.put("nickName", u.nickName);
        m.put("headUrl", u.headUrl);
        m.put("videoUrl", v.videoUrl);
        m.put("cover", v.cover);
        m.put("content", v.content);
        m.put("introduce", v.content);
        m.put("place", v.place);
        m.put("musicId", v.musicId);
        m.put("musicName", v.musicName);
        m.put("topicId", t == null ? 0 : t.topicId);
        m.put("topicTitle", t == null ? null : t.topicTitle);
        m.put("seeAuth", v.seeAuth);
        m.put("storeType", v.storeType);
        m.put("createTime", time(v.createTime));
        m.put("goodNum", goodNum(v));
        m.put("commentNum", commentNum(v));
        m.put("shareNum", v.shareNum);
        m.put("hotNum", hotNum(v));
        m.put("good", liked(viewer, v));
        m.put("type", liked(viewer, v) ? 1 : 0);
        m.put("attent", follows(viewer, v.userId));
        return m;
    }

    Map<String, Object> topicJson(Topic t) {
        User u = users.get(t.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topicId", t.topicId);
        m.put("topicTitle", t.topicTitle);
        m.put("cover", t.cover);
        m.put("introduce", t.introduce);
        m.put("createTime", time(t.createTime));
        m.put("partakeNum", partakeNum(t));
        m.put("shareNum", t.shareNum);
        m.put("userId", t.userId);
        m.put("nickName", u == null ? null : u.nickName);
        m.put("headUrl", u == null ? null : u.headUrl);
        return m;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static int age(String birthday) {
        if (birthday == null || birthday.length() < 4) return 0;
        try {
            java.time.LocalDate b = java.time.LocalDate.parse(birthday);
            return Math.max(0, java.time.Period.between(b, java.time.LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long parseDuration(String mmss) {
        long s = 0;
        for (String p : mmss.split(":")) s = s * 60 + Long.parseLong(p.trim());
        return s * 1000;
    }

    // ---- generated media ----

    /** Writes bytes under the files folder and answers their URL. */
    String media(String rel, byte[] bytes) throws IOException {
        Path p = files.resolve(rel);
        Files.createDirectories(p.getParent());
        Files.write(p, bytes);
        return BASE + "/files/" + rel;
    }

    /** A 64x64 solid-colour PNG. */
    static byte[] png(int rgb) throws IOException {
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, o = 0; y < h; y++) {
            raw[o++] = 0;
            for (int x = 0; x < w; x++) {
                raw[o++] = (byte) (rgb >> 16);
                raw[o++] = (byte) (rgb >> 8);
                raw[o++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ih = new ByteArrayOutputStream();
        DataOutputStream ihd = new DataOutputStream(ih);
        ihd.writeInt(w);
        ihd.writeInt(h);
        ihd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ih.toByteArray());
        chunk(o, "IDAT", z);
        chunk(o, "IEND", new byte[0]);
        return bo.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    /** A mono 8 kHz 8-bit PCM WAV holding a sine tone. */
    static byte[] wav(int seconds, int freq) {
        int n = 8000 * Math.max(1, seconds);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / 8000.0)));
        return b.array();
    }

    /**
     * An ISO-BMFF shell around a WAV track: ftyp, a moov whose mvhd and tkhd give the length and a
     * 720x1280 picture, and the track in mdat; bytes for the stand-in player and audio extractor.
     */
    static byte[] mp4(byte[] audio) {
        int millis = (int) ((audio.length - 44) * 1000L / 8000);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 8 + 108 + 8 + 92 + 8 + audio.length);
        b.putInt(24).put("ftypisom".getBytes()).putInt(0x200).put("isommp41".getBytes());
        b.putInt(8 + 108 + 8 + 92).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
        b.position(b.position() + 80);
        b.putInt(8 + 92).put("trak".getBytes());
        b.putInt(92).put("tkhd".getBytes()).putInt(7);
        b.position(b.position() + 72);
        b.putInt(720 << 16).putInt(1280 << 16);
        b.putInt(8 + audio.length).put("mdat".getBytes()).put(audio);
        return b.array();
    }
}
