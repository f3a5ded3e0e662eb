/*
 * Stand-in for the app's class circle, class album and home-school circle backend, answered from
 * the store: the accounts, classes and people of seed/app.json, then what the app sends. Pictures
 * come as the app's uploader sends them (a multipart "file" part, signed with the upper-case MD5
 * of its sorted parameters), are kept here and served back by their address under /pictures/.
 * The chats' pictures (msgpic) and the pictures picked for an album (albumpic) come unsigned, as
 * their uploader (ImageSendRequestApi.imageSendMobileForGd) sends them, from a user of the store.
 *   /mobile/pull/upload/{platform}/{areaAbb}/{userId}/{userType}  picture upload; platform "audio":
 *                             a recording, answered with its address and length
 *   /mobile/pull/classcircle  cmds 1201xx: posts of a class, their photos, praise and comments;
 *                             the class album is made of the posts' photos, one album a person
 *   /mobile/pull/jxq          cmds 1004x: the home-school circle's dynamics and comments
 *   class album cmds 10054/10055: a class's photos of one day (those of its posts) and one photo's details;
 *                             100510 keeps photos synced from the class chat as a post of the album alone
 *                             and tells the class's chat (a shared-photos message, kind 18); a photo's
 *                             praise, delete, text and comments (100512-100514, 10057/10058) are its post's
 */
package stubserver;

import cn.teltaren.xxt.util.StringSort;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AlbumCmds {

    static final String UPLOAD = "/mobile/pull/upload/";
    static final String FILES = "/pictures/";
    /** The pictures received, by their path under /pictures/. */
    static final Map<String, byte[]> FILES_STORED = new LinkedHashMap<>();

    private AlbumCmds() {
    }

    static void register(StubServer s) {
        s.route(UPLOAD, r -> upload(s, r));
        s.route(FILES, r -> FILES_STORED.get(r.path.substring(FILES.length())));

        // --- class circle
        s.cmd("120101", r -> {                      // publish a post
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            List<Integer> classes = ints(r.params.getJSONArray("classIdList"));
            if (classes.isEmpty()) classes.add(acc.getIntValue("classId"));
            for (int c : classes) {
                if (!classIds(acc).contains(c)) return StubServer.fail("无权在该班级发布");
            }
            String content = r.param("content");
            JSONArray photos = r.params.getJSONArray("photoList");
            if ((content == null || content.isEmpty()) && (photos == null || photos.isEmpty())) {
                return StubServer.fail("请添加内容或照片");
            }
            JSONObject post = new JSONObject(true);
            post.put("id", nextId(s, "classCircles"));
            post.put("classIds", classes);
            post.put("publisherId", acc.getIntValue("userId"));
            post.put("publisherType", acc.getIntValue("userType"));
            post.put("publisherName", acc.getString("username"));
            post.put("publisherArea", acc.getString("areaAbb"));
            post.put("publisherUrl", acc.getString("avatarThumb"));
            post.put("content", content == null ? "" : content);
            post.put("growUpTreeType", r.params.getIntValue("growUpTreeType"));
            post.put("publishTime", now(s));
            post.put("photoList", photos == null ? new JSONArray() : photos);
            post.put("commentList", new JSONArray());
            post.put("upvoteList", new JSONArray());
            AppCmds.array(s, "classCircles").add(post);
            JSONObject o = AppCmds.answer(r);
            o.put("id", post.getIntValue("id"));
            return o;
        });
        s.cmd("120102", r -> {                      // the posts of classes, newest first, by publish time cursor
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            List<Integer> classes = ints(r.params.getJSONArray("classIdList"));
            if (classes.isEmpty()) classes = classIds(acc);
            long dt = r.params.getLongValue("dt");
            int size = r.params.getIntValue("pageSize") > 0 ? r.params.getIntValue("pageSize") : 10;
            JSONArray list = new JSONArray();
            for (JSONObject post : newestFirst(AppCmds.array(s, "classCircles"), "publishTime")) {
                if (list.size() >= size) break;
                if (dt > 0 && post.getLongValue("publishTime") >= dt) continue;
                if (acc.getJSONArray("notInterested") != null && acc.getJSONArray("notInterested").contains(post.getIntValue("id"))) continue;
                if (post.getBooleanValue("albumOnly")) continue;
                if (!Collections.disjoint(ints(post.getJSONArray("classIds")), classes)) list.add(view(post, acc));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("classCircleList", list);
            return o;
        });
        s.cmd("120103", r -> {                      // posts by id
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray list = new JSONArray();
            for (int id : ints(r.params.getJSONArray("ids"))) {
                JSONObject post = find(AppCmds.array(s, "classCircles"), id);
                if (post != null) list.add(view(post, acc));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("classCircleList", list);
            return o;
        });
        s.cmd("120104", r -> {                      // delete one's own post
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject post = find(AppCmds.array(s, "classCircles"), r.params.getIntValue("id"));
            if (post == null) return StubServer.fail("动态不存在");
            if (!mine(post, "publisher", acc)) return StubServer.fail("只能删除自己的动态");
            AppCmds.array(s, "classCircles").remove(post);
            return AppCmds.answer(r);
        });
        s.cmd("120105", r -> {                      // the class album: one album a person who posted photos
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int classId = r.params.getIntValue("claId");
            if (classId == 0) classId = acc.getIntValue("classId");
            Map<String, JSONObject> albums = new LinkedHashMap<>();
            int myCount = 0;
            String myThumb = "";
            for (JSONObject post : newestFirst(AppCmds.array(s, "classCircles"), "publishTime")) {
                JSONArray photos = post.getJSONArray("photoList");
                if (photos.isEmpty() || !ints(post.getJSONArray("classIds")).contains(classId)) continue;
                if (mine(post, "publisher", acc)) {
                    if (myCount == 0) myThumb = photos.getJSONObject(0).getString("thumbPath");
                    myCount += photos.size();
                }
                String key = post.getString("publisherType") + "/" + post.getString("publisherId");
                JSONObject album = albums.get(key);
                if (album == null) {
                    album = new JSONObject(true);
                    album.put("areaAbb", post.getString("publisherArea"));
                    album.put("userId", post.getIntValue("publisherId"));
                    album.put("userType", post.getIntValue("publisherType"));
                    album.put("userName", post.getString("publisherName"));
                    album.put("thumbPath", photos.getJSONObject(0).getString("thumbPath"));
                    album.put("count", "0");
                    albums.put(key, album);
                }
                album.put("count", String.valueOf(Integer.parseInt(album.getString("count")) + photos.size()));
            }
            JSONArray teachers = new JSONArray(), families = new JSONArray();
            for (JSONObject album : albums.values()) (album.getIntValue("userType") == 1 ? teachers : families).add(album);
            JSONObject my = new JSONObject(true);
            my.put("count", String.valueOf(myCount));
            my.put("thumbPath", myThumb);
            JSONObject o = AppCmds.answer(r);
            o.put("myPhoto", my);
            o.put("teacherPhotoList", teachers);
            o.put("familyPhotoList", families);
            return o;
        });
        s.cmd("120106", r -> {                      // my album, by day
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            return dayPhotos(s, r, acc.getIntValue("userId"), acc.getIntValue("userType"), 0);
        });
        s.cmd("120107", r -> {                      // another person's album in a class, by day
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            return dayPhotos(s, r, r.params.getIntValue("viewUserId"), r.params.getIntValue("viewUserType"),
                    r.params.getIntValue("claId"));
        });
        s.cmd("10054", r -> {                       // the photos a class was given on the day of dt (a shared-photos message)
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            long day = r.params.getLongValue("dt") / 86400000L;
            JSONArray items = new JSONArray();
            for (JSONObject post : newestFirst(AppCmds.array(s, "classCircles"), "publishTime")) {
                if (post.getLongValue("publishTime") / 86400000L != day
                        || !ints(post.getJSONArray("classIds")).contains(r.params.getIntValue("classId"))) continue;
                JSONArray photos = post.getJSONArray("photoList");
                for (int i = 0; i < photos.size(); i++) items.add(photo(post, i));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("10055", r -> {                       // one photo's details: who shared it, its text, praise and comments
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            long id = r.params.getLongValue("photoId");
            JSONObject post = find(AppCmds.array(s, "classCircles"), (int) (id / 100));
            if (post == null || id % 100 >= post.getJSONArray("photoList").size()) return StubServer.fail("照片不存在");
            JSONObject o = AppCmds.answer(r);
            o.put("username", post.getString("publisherName"));
            o.put("desc", post.getString("content"));
            o.put("userId", post.getIntValue("publisherId"));
            o.put("isLike", view(post, acc).getIntValue("upvoteType"));
            o.put("likeCount", post.getJSONArray("upvoteList").size());
            o.put("commentCount", post.getJSONArray("commentList").size());
            return o;
        });
        s.cmd("100510", r -> {                      // photos kept in the class album (同步到班级相册), told to the classes' chats
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            List<Integer> classes = new ArrayList<>();
            for (String c : String.valueOf(r.param("classIds")).split(",")) if (c.trim().matches("\\d+")) classes.add(Integer.parseInt(c.trim()));
            if (classes.isEmpty()) classes.add(r.params.getIntValue("classId"));
            for (int c : classes) {
                if (!classIds(acc).contains(c)) return StubServer.fail("无权上传到该班级相册");
            }
            JSONArray photos = r.params.getJSONArray("photos");
            if (photos == null || photos.isEmpty()) return StubServer.fail("请选择照片");
            JSONArray photoList = new JSONArray(), images = new JSONArray();
            String desc = "";
            for (Object x : photos) {
                JSONObject p = (JSONObject) x;
                JSONObject kept = new JSONObject(true);
                kept.put("path", p.getString("original"));
                kept.put("thumbPath", p.getString("thumb"));
                photoList.add(kept);
                JSONObject image = new JSONObject(true);
                image.put("original", p.getString("original"));
                image.put("thumb", p.getString("thumb"));
                images.add(image);
                if (desc.isEmpty() && p.getString("desc") != null) desc = p.getString("desc");
            }
            // the album is made of posts' photos: these make a post of the album alone (not of the circle)
            JSONObject post = new JSONObject(true);
            post.put("id", nextId(s, "classCircles"));
            post.put("classIds", classes);
            post.put("publisherId", acc.getIntValue("userId"));
            post.put("publisherType", acc.getIntValue("userType"));
            post.put("publisherName", acc.getString("username"));
            post.put("publisherArea", acc.getString("areaAbb"));
            post.put("publisherUrl", acc.getString("avatarThumb"));
            post.put("content", desc);
            post.put("publishTime", now(s));
            post.put("photoList", photoList);
            post.put("commentList", new JSONArray());
            post.put("upvoteList", new JSONArray());
            post.put("albumOnly", true);
            AppCmds.array(s, "classCircles").add(post);
            for (int c : classes) {                 // the shared-photos message (kind 18) in the class's chat
                classChat(s, acc, c, 18, desc, images, c, post.getLongValue("publishTime"));
            }
            return AppCmds.answer(r);
        });
        s.cmd("100512", r -> {                      // praise a photo (like 1) or take it back (0): its post's praise
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject post = photoPost(s, r.params.getLongValue("photoId"));
            if (post == null) return StubServer.fail("照片不存在");
            JSONArray upvotes = post.getJSONArray("upvoteList");
            upvotes.removeIf(x -> mine((JSONObject) x, "user", acc));
            if (r.params.getIntValue("like") == 1) {
                JSONObject up = new JSONObject(true);
                up.put("areaAbb", acc.getString("areaAbb"));
                up.put("userId", acc.getIntValue("userId"));
                up.put("userName", acc.getString("username"));
                up.put("userType", acc.getIntValue("userType"));
                upvotes.add(up);
            }
            return AppCmds.answer(r);
        });
        s.cmd("100513", r -> {                      // the sharer deletes a photo; a post left without photos or text goes
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            long id = r.params.getLongValue("photoId");
            JSONObject post = photoPost(s, id);
            if (post == null) return StubServer.fail("照片不存在");
            if (!mine(post, "publisher", acc)) return StubServer.fail("只能删除自己的照片");
            JSONArray photos = post.getJSONArray("photoList");
            photos.remove((int) (id % 100));
            if (photos.isEmpty() && (post.getBooleanValue("albumOnly") || post.getString("content").isEmpty())) {
                AppCmds.array(s, "classCircles").remove(post);
            }
            return AppCmds.answer(r);
        });
        s.cmd("100514", r -> {                      // the sharer edits a photo's text (its post's)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject post = photoPost(s, r.params.getLongValue("photoId"));
            if (post == null) return StubServer.fail("照片不存在");
            if (!mine(post, "publisher", acc)) return StubServer.fail("只能编辑自己的照片");
            String desc = r.param("desc");
            if (desc == null || desc.trim().isEmpty()) return StubServer.fail("描述不可为空");
            post.put("content", desc);
            return AppCmds.answer(r);
        });
        s.cmd("10057", r -> {                       // a photo's comments (its post's), newest first; newer than dt when dt is given
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            JSONObject post = photoPost(s, r.params.getLongValue("photoId"));
            if (post == null) return StubServer.fail("照片不存在");
            long dt = r.params.getLongValue("dt");
            int size = r.params.getIntValue("size") > 0 ? r.params.getIntValue("size") : 20;
            JSONArray items = new JSONArray();
            for (JSONObject c : newestFirst(post.getJSONArray("commentList"), "commentTime")) {
                if (items.size() >= size) break;
                if (dt > 0 && c.getLongValue("commentTime") <= dt) continue;
                JSONObject item = new JSONObject(true);
                item.put("id", c.getIntValue("id"));
                item.put("content", c.getString("content"));
                item.put("dt", c.getString("commentTime"));
                item.put("username", c.getString("commentUserName"));
                item.put("userThumb", c.getString("commentUserUrl"));
                items.add(item);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        StubServer.Handler comment = r -> {         // comment on a post, or answer a comment (commentId)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject post = find(AppCmds.array(s, "classCircles"), r.params.getIntValue("classCircleId"));
            if (post == null) return StubServer.fail("动态不存在");
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) return StubServer.fail("评论内容不能为空");
            JSONArray comments = post.getJSONArray("commentList");
            String replyTo = "";
            int commentId = r.params.getIntValue("commentId");
            if (commentId != 0) {
                JSONObject answered = find(comments, commentId);
                if (answered == null) return StubServer.fail("评论不存在");
                replyTo = answered.getString("commentUserName");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", nextId(s, "classCircleComments"));
            c.put("commentAreaAbb", acc.getString("areaAbb"));
            c.put("commentTime", String.valueOf(now(s)));
            c.put("commentUserId", acc.getIntValue("userId"));
            c.put("commentUserName", acc.getString("username"));
            c.put("commentUserType", acc.getIntValue("userType"));
            c.put("commentUserUrl", acc.getString("avatarThumb"));
            c.put("content", content.trim());
            c.put("replyUserName", replyTo);
            comments.add(c);
            JSONObject o = AppCmds.answer(r);
            o.put("id", c.getIntValue("id"));
            o.put("msg", "评论成功");
            return o;
        };
        s.cmd("10058", r -> {                       // comment on a photo (its post), or answer a comment (commentId)
            JSONObject post = photoPost(s, r.params.getLongValue("photoId"));
            if (post == null) return StubServer.fail("照片不存在");
            r.params.put("classCircleId", post.getIntValue("id"));
            return comment.handle(r);
        });
        s.cmd("120108", r -> {                      // praise a post (upvoteType 1) or take it back (0)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject post = find(AppCmds.array(s, "classCircles"), r.params.getIntValue("classCircleId"));
            if (post == null) return StubServer.fail("动态不存在");
            JSONArray upvotes = post.getJSONArray("upvoteList");
            upvotes.removeIf(x -> mine((JSONObject) x, "user", acc));
            if (r.params.getIntValue("upvoteType") == 1) {
                JSONObject up = new JSONObject(true);
                up.put("areaAbb", acc.getString("areaAbb"));
                up.put("userId", acc.getIntValue("userId"));
                up.put("userName", acc.getString("username"));
                up.put("userType", acc.getIntValue("userType"));
                upvotes.add(up);
            }
            return AppCmds.answer(r);
        });
        s.cmd("120109", comment);
        s.cmd("120110", r -> {                      // delete one's own comment
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int id = r.params.getIntValue("commentId");
            for (Object p : AppCmds.array(s, "classCircles")) {
                JSONArray comments = ((JSONObject) p).getJSONArray("commentList");
                JSONObject c = find(comments, id);
                if (c == null) continue;
                if (!mine(c, "commentUser", acc)) return StubServer.fail("只能删除自己的评论");
                comments.remove(c);
                return AppCmds.answer(r);
            }
            return StubServer.fail("评论不存在");
        });
        s.cmd("120113", r -> {                      // the account is not interested in a post: its list leaves it out
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject post = find(AppCmds.array(s, "classCircles"), r.params.getIntValue("id"));
            if (post == null) return StubServer.fail("动态不存在");
            JSONArray marked = acc.getJSONArray("notInterested");
            if (marked == null) acc.put("notInterested", marked = new JSONArray());
            if (!marked.contains(post.getIntValue("id"))) marked.add(post.getIntValue("id"));
            return AppCmds.answer(r);
        });

        // --- home-school circle
        // dynamics of a circle, newest first, by dt cursor; the circle's "more" menu asks for its lists
        // by circleId (the type of list): 0 my topics (MyTopicActivity: the user's own dynamics), 5 my
        // favourites (MyColletionActivity), 6 and 9 replies to me (MyReplyActivity: the user's dynamics
        // that others commented on)
        s.cmd("10041", r -> {
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int circleId = r.params.getIntValue("circleId");
            List<Integer> classes = classIds(acc);
            int classId = r.params.getIntValue("classId");
            if (classId != 0) classes = Collections.singletonList(classId);
            long dt = r.params.getLongValue("dt");
            int pullType = r.params.getIntValue("pullType");
            int size = r.params.getIntValue("size") > 0 ? r.params.getIntValue("size") : 10;
            JSONArray items = new JSONArray();
            for (JSONObject news : newestFirst(AppCmds.array(s, "circleNews"), "dt")) {
                if (items.size() >= size) break;
                long t = news.getLongValue("dt");
                if (dt > 0 && (pullType == 2 ? t >= dt : t <= dt)) continue;
                boolean mine = mine(news, "user", acc), others = false;
                for (Object c : news.getJSONArray("comments")) others |= !mine((JSONObject) c, "user", acc);
                JSONArray favs = news.getJSONArray("favorites");
                boolean listed = circleId == 0 ? mine
                        : circleId == 5 ? favs != null && favs.contains(acc.getString("userType") + "/" + acc.getString("userId"))
                        : circleId == 6 || circleId == 9 ? mine && others
                        : news.getIntValue("circleId") == circleId && classes.contains(news.getIntValue("classId"));
                if (!listed) continue;
                items.add(newsView(news, acc));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            o.put("circleUsers", circleUsers(s, circleId));
            return o;
        });
        s.cmd("10042", r -> {                       // post a dynamic
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) return StubServer.fail("请输入动态文字");
            int classId = r.params.getIntValue("classId");
            if (classId == 0) classId = acc.getIntValue("classId");
            if (!classIds(acc).contains(classId)) return StubServer.fail("无权在该班级发布");
            JSONObject news = new JSONObject(true);
            news.put("id", nextId(s, "circleNews"));
            news.put("circleId", r.params.getIntValue("circleId"));
            news.put("classId", classId);
            news.put("userId", acc.getIntValue("userId"));
            news.put("userType", acc.getIntValue("userType"));
            news.put("userName", acc.getString("username"));
            news.put("userThumb", acc.getString("avatarThumb"));
            news.put("content", content.trim());
            news.put("dt", String.valueOf(now(s)));
            news.put("images", r.params.getJSONArray("images") == null ? new JSONArray() : r.params.getJSONArray("images"));
            news.put("status", 1);
            news.put("likes", new JSONArray());
            news.put("comments", new JSONArray());
            AppCmds.array(s, "circleNews").add(news);
            classChat(s, acc, classId, 15, news.getString("content"), news.getJSONArray("images"),   // the class-circle post (kind 15)
                    news.getIntValue("id"), Long.parseLong(news.getString("dt")));
            JSONObject o = AppCmds.answer(r);
            o.put("id", news.getIntValue("id"));
            return o;
        });
        s.cmd("10043", r -> {                       // comment on a dynamic
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject news = find(AppCmds.array(s, "circleNews"), r.params.getIntValue("id"));
            if (news == null) return StubServer.fail("动态不存在");
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) return StubServer.fail("评论不能为空");
            JSONObject c = new JSONObject(true);
            c.put("id", nextId(s, "circleComments"));
            c.put("userId", acc.getIntValue("userId"));
            c.put("userType", acc.getIntValue("userType"));
            c.put("userName", acc.getString("username"));
            c.put("userThumb", acc.getString("avatarThumb"));
            c.put("content", content.trim());
            c.put("dt", String.valueOf(now(s)));
            c.put("status", "1");
            news.getJSONArray("comments").add(c);
            JSONObject o = AppCmds.answer(r);
            o.put("msg", "评论成功！");
            return o;
        });
        s.cmd("10049", r -> {                       // a dynamic's comments, newest first, by dt cursor
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            JSONObject news = find(AppCmds.array(s, "circleNews"), r.params.getIntValue("id"));
            if (news == null) return StubServer.fail("动态不存在");
            long dt = r.params.getLongValue("dt");
            int pullType = r.params.getIntValue("pullType");
            int size = r.params.getIntValue("size") > 0 ? r.params.getIntValue("size") : 10;
            JSONArray items = new JSONArray();
            for (JSONObject c : newestFirst(news.getJSONArray("comments"), "dt")) {
                if (items.size() >= size) break;
                long t = c.getLongValue("dt");
                if (dt > 0 && (pullType == 2 ? t >= dt : t <= dt)) continue;
                items.add(c);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("10047", r -> {                       // delete one's own comment on a dynamic
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int id = r.params.getIntValue("id");
            for (Object x : AppCmds.array(s, "circleNews")) {
                JSONArray comments = ((JSONObject) x).getJSONArray("comments");
                JSONObject c = find(comments, id);
                if (c == null) continue;
                if (!mine(c, "user", acc)) return StubServer.fail("只能删除自己的评论");
                comments.remove(c);
                return AppCmds.answer(r);
            }
            return StubServer.fail("评论不存在");
        });
        s.cmd("100411", r -> {                      // keep a dynamic among one's favourites (isFavorite 1) or take it out (0)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject news = find(AppCmds.array(s, "circleNews"), r.params.getIntValue("id"));
            if (news == null) return StubServer.fail("动态不存在");
            JSONArray favs = news.getJSONArray("favorites");
            if (favs == null) news.put("favorites", favs = new JSONArray());
            String who = acc.getString("userType") + "/" + acc.getString("userId");
            favs.remove(who);
            if (r.params.getIntValue("isFavorite") == 1) favs.add(who);
            return AppCmds.answer(r);
        });
        s.cmd("100415", r -> {                      // one dynamic, as a chat's shared-post message names it
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject news = find(AppCmds.array(s, "circleNews"), r.params.getIntValue("id"));
            if (news == null) return StubServer.fail("动态不存在");
            JSONObject o = AppCmds.answer(r);
            o.putAll(newsView(news, acc));
            return o;
        });
        s.cmd("10045", r -> praise(s, r, true));
        s.cmd("10048", r -> praise(s, r, false));
        s.cmd("10046", r -> {                       // delete one's own dynamic
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject news = find(AppCmds.array(s, "circleNews"), r.params.getIntValue("id"));
            if (news == null) return StubServer.fail("动态不存在");
            if (!mine(news, "user", acc)) return StubServer.fail("只能删除自己的动态");
            AppCmds.array(s, "circleNews").remove(news);
            return AppCmds.answer(r);
        });
    }

    /** A multipart upload: the "file" part is kept and its address given back (original and thumb). */
    private static Object upload(StubServer s, StubServer.Request r) {
        String[] p = r.path.substring(UPLOAD.length()).split("/");
        if (p.length != 4) return StubServer.fail("上传地址有误");
        if ("msgpic".equals(p[0]) || "albumpic".equals(p[0]) || "audio".equals(p[0])) {
            // imageSendMobileForGd's uploads and VoiceSendRequestApi's recordings: no signature, the sender in the path
            if (!knownUser(s, p[1], p[2], p[3])) return StubServer.fail("用户不存在");
        } else {
            String timestamp = r.query.get("timestamp"), nonce = r.query.get("nonce"), sign = r.query.get("sign");
            if (timestamp == null || nonce == null || sign == null) return StubServer.fail("缺少签名");
            String[] sorted = StringSort.getUrlParam(new String[]{p[1], nonce, timestamp, p[2], p[3]});
            if (!DigestUtils.md5Hex(String.join("&", sorted)).toUpperCase().equals(sign)) return StubServer.fail("签名错误");
        }
        byte[] file = multipartFile(r);
        if (file == null || file.length == 0) return StubServer.fail("没有收到文件");
        String name = p[0] + "/" + nextId(s, "uploads") + ("audio".equals(p[0]) ? ".m4a" : ".jpg");
        FILES_STORED.put(name, file);
        JSONObject up = new JSONObject(true);
        up.put("path", name);
        up.put("userId", p[2]);
        up.put("userType", p[3]);
        up.put("size", file.length);
        AppCmds.array(s, "uploads").add(up);
        String url = "http://127.0.0.1:" + StubServer.PORT + FILES + name;
        JSONObject o = StubServer.ok();
        if ("audio".equals(p[0])) {
            o.put("audio", url);
            o.put("duration", mp4Duration(file));
            return o;
        }
        if ("albumpic".equals(p[0])) o.put("cmd", 0);        // the album pickers' callers tell it by cmd 0
        o.put("original", url);
        o.put("thumb", url);
        return o;
    }

    /** A recording's length in ms, from its MPEG-4 movie header (mvhd); 0 when it has none. */
    private static long mp4Duration(byte[] file) {
        int at = indexOf(file, "mvhd".getBytes(StandardCharsets.ISO_8859_1), 0);
        boolean v1 = at >= 0 && at + 4 < file.length && file[at + 4] == 1;
        if (at < 0 || at + (v1 ? 36 : 24) > file.length) return 0;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(file);
        long scale = b.getInt(at + (v1 ? 24 : 16)) & 0xffffffffL;
        long length = v1 ? b.getLong(at + 28) : b.getInt(at + 20) & 0xffffffffL;
        return scale == 0 ? 0 : length * 1000 / scale;
    }

    /** Whether an account of the store has this area, userId and userType. */
    private static boolean knownUser(StubServer s, String area, String userId, String userType) {
        for (Object x : AppCmds.array(s, "accounts")) {
            JSONObject a = (JSONObject) x;
            if (area.equals(a.getString("areaAbb")) && userId.equals(a.getString("userId"))
                    && userType.equals(a.getString("userType"))) return true;
        }
        return false;
    }

    /** The bytes of the part named "file" of a multipart/form-data body. */
    static byte[] multipartFile(StubServer.Request r) {
        String type = r.headers.get("content-type");
        if (type == null || !type.startsWith("multipart/form-data")) return null;
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) return null;
            if (head.contains("name=\"file\"")) {
                byte[] out = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            at = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A post as the reader sees it: upvoteType 1 when the reader praised it. */
    private static JSONObject view(JSONObject post, JSONObject reader) {
        JSONObject v = new JSONObject(true);
        v.putAll(post);
        boolean praised = false;
        for (Object u : post.getJSONArray("upvoteList")) praised |= mine((JSONObject) u, "user", reader);
        v.put("upvoteType", praised ? 1 : 0);
        return v;
    }

    /** A dynamic as the reader sees it: counts and isLike for the reader. */
    private static JSONObject newsView(JSONObject news, JSONObject reader) {
        JSONObject v = new JSONObject(true);
        v.putAll(news);
        v.remove("likes");
        v.remove("comments");
        JSONArray likes = news.getJSONArray("likes");
        v.put("likeCount", likes.size());
        v.put("commentCount", news.getJSONArray("comments").size());
        v.put("isLike", likes.contains(reader.getString("userType") + "/" + reader.getString("userId")) ? 1 : 0);
        JSONArray favs = news.getJSONArray("favorites");
        v.put("isFavorite", favs != null && favs.contains(reader.getString("userType") + "/" + reader.getString("userId")) ? 1 : 0);
        v.put("commentId", news.getIntValue("id"));
        return v;
    }

    private static Object praise(StubServer s, StubServer.Request r, boolean add) {
        JSONObject acc = AppCmds.account(s, r);
        if (acc == null) return StubServer.fail("未登录");
        JSONObject news = find(AppCmds.array(s, "circleNews"), r.params.getIntValue("id"));
        if (news == null) return StubServer.fail("动态不存在");
        JSONArray likes = news.getJSONArray("likes");
        String who = acc.getString("userType") + "/" + acc.getString("userId");
        if (add == likes.contains(who)) return StubServer.fail(add ? "已经赞过了" : "还没有赞过");
        if (add) likes.add(who); else likes.remove(who);
        return AppCmds.answer(r);
    }

    private static JSONObject dayPhotos(StubServer s, StubServer.Request r, int userId, int userType, int classId) {
        long dt = r.params.getLongValue("dt");
        int size = r.params.getIntValue("pageSize") > 0 ? r.params.getIntValue("pageSize") : 20;
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject post : newestFirst(AppCmds.array(s, "classCircles"), "publishTime")) {
            if (post.getIntValue("publisherId") != userId || post.getIntValue("publisherType") != userType) continue;
            if (classId != 0 && !ints(post.getJSONArray("classIds")).contains(classId)) continue;
            long t = post.getLongValue("publishTime");
            if (dt > 0 && t / 86400000L >= dt / 86400000L) continue;
            String day = String.valueOf(t / 86400000L);
            JSONObject d = days.get(day);
            if (d == null) {
                if (days.size() >= size) break;
                d = new JSONObject(true);
                d.put("dt", String.valueOf(t));
                d.put("photoDayRemark", post.getString("content"));
                d.put("messageList", new JSONArray());
                days.put(day, d);
            }
            JSONObject m = new JSONObject(true);
            m.put("id", post.getIntValue("id"));
            m.put("dt", String.valueOf(t));
            m.put("content", post.getString("content"));
            m.put("photoList", post.getJSONArray("photoList"));
            d.getJSONArray("messageList").add(m);
        }
        JSONObject o = AppCmds.answer(r);
        o.put("dayPhotoList", new JSONArray(new ArrayList<Object>(days.values())));
        return o;
    }

    /** A post's photo as the album shows it: its id is the post's id and the photo's place in it. */
    private static JSONObject photo(JSONObject post, int i) {
        JSONObject p = post.getJSONArray("photoList").getJSONObject(i);
        JSONObject o = new JSONObject(true);
        o.put("id", post.getLongValue("id") * 100 + i);
        o.put("thumb", p.getString("thumbPath"));
        o.put("original", p.getString("path"));
        o.put("desc", post.getString("content"));
        return o;
    }

    /** The post a photo id (the post's id and the photo's place in it) names, or null. */
    private static JSONObject photoPost(StubServer s, long photoId) {
        JSONObject post = find(AppCmds.array(s, "classCircles"), (int) (photoId / 100));
        return post == null || photoId % 100 >= post.getJSONArray("photoList").size() ? null : post;
    }

    private static int circleUsers(StubServer s, int circleId) {
        java.util.Set<String> users = new java.util.HashSet<>();
        for (Object x : AppCmds.array(s, "circleNews")) {
            JSONObject n = (JSONObject) x;
            if (n.getIntValue("circleId") == circleId) users.add(n.getString("userType") + "/" + n.getString("userId"));
        }
        return users.size();
    }

    private static boolean mine(JSONObject o, String prefix, JSONObject acc) {
        return o.getIntValue(prefix + "Id") == acc.getIntValue("userId") && o.getIntValue(prefix + "Type") == acc.getIntValue("userType");
    }

    private static List<Integer> classIds(JSONObject acc) {
        List<Integer> ids = ints(acc.getJSONArray("classIds"));
        if (ids.isEmpty() && acc.getIntValue("classId") != 0) ids.add(acc.getIntValue("classId"));
        return ids;
    }

    private static List<Integer> ints(JSONArray a) {
        List<Integer> out = new ArrayList<>();
        if (a != null) for (Object x : a) if (x != null) out.add(Integer.parseInt(String.valueOf(x)));
        return out;
    }

    /** A message of the given kind (18 shared photos, 15 a class-circle post) pushed to a class's chat. */
    private static void classChat(StubServer s, JSONObject acc, int classId, int kind, String content, Object images, int tid, long time) {
        JSONObject cls = AppCmds.classOf(s, classId);
        JSONObject m = new JSONObject(true);
        m.put("area", acc.getString("areaAbb"));
        m.put("senderId", acc.getIntValue("userId"));
        m.put("senderType", acc.getIntValue("userType"));
        m.put("senderName", acc.getString("username"));
        m.put("messageType", kind);
        m.put("sendType", 3);
        m.put("content", content);
        m.put("images", images);
        m.put("tid", tid);
        if (kind == 15) m.put("dt", String.valueOf(time));
        m.put("groupId", String.valueOf(classId));
        m.put("groupName", cls == null ? "" : cls.getString("className"));
        m.put("groupType", 20);
        m.put("receiverId", "0");
        toClass(s, acc, classId, m, time);
    }

    /** A system message from the account pushed to a class's topic (time 0: the IM server's own). */
    static void toClass(StubServer s, JSONObject acc, Object classId, JSONObject m, long time) {
        JSONObject packet = new JSONObject(true);
        packet.put("to", acc.getString("areaAbb") + "_class_" + classId);
        packet.put("from", acc.getString("areaAbb") + "_" + acc.getString("userType") + "_" + acc.getString("userId"));
        packet.put("bizSys", "system");
        packet.put("bizType", "private");
        packet.put("mimeType", "text/json");
        packet.put("createTime", time);
        packet.put("payload", m.toJSONString());
        ImApi.push(s, packet);
    }

    private static JSONObject find(JSONArray a, int id) {
        for (Object x : a) if (((JSONObject) x).getIntValue("id") == id) return (JSONObject) x;
        return null;
    }

    private static List<JSONObject> newestFirst(JSONArray a, String timeKey) {
        List<JSONObject> list = new ArrayList<>();
        for (Object x : a) list.add((JSONObject) x);
        list.sort((x, y) -> Long.compare(y.getLongValue(timeKey), x.getLongValue(timeKey)));
        return list;
    }

    private static int nextId(StubServer s, String key) {
        JSONObject ids = s.store.getJSONObject("albumIds");
        if (ids == null) {
            ids = new JSONObject();
            s.store.put("albumIds", ids);
        }
        int id = ids.getIntValue(key) + 1;
        ids.put(key, id);
        return id;
    }

    /** A time after every time given so far, so that two posts never share one. */
    private static long now(StubServer s) {
        long last = s.store.getLongValue("albumLastTime");
        long t = Math.max(System.currentTimeMillis(), last + 1);
        s.store.put("albumLastTime", t);
        return t;
    }
}
