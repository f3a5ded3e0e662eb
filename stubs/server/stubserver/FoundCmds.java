/*
 * Stand-in for the backend cmds of the attention columns, the cents (points) centre, the shared
 * documents, the votes, the questionnaires, the scores, the growth tree, the found/study CP apps
 * and the activities. Everything is answered from the store: the seed (app.json for the school,
 * classes, people and questionnaires, found.json for the columns and articles, the classroom's lessons, the points, tasks,
 * gifts, shared documents, votes, scores, growth records, CP apps, study stage and records,
 * activities, timetables), then what the app sends (comments, favourites, subscriptions, sign-ins, exchanges,
 * views and downloads, votes and new votes, questionnaire answers, 在线客服 messages, the one-time codes it is given
 * to enter CP apps and pages). Pages: the attention columns under /h5/attention/ (the 关注 tab's
 * page), the lessons under /h5/classroom/ (the 课堂 tab's page), the shared documents under /sharedoc/, a vote's page under /h5/vote/ (its form posts the
 * choice back there), the teacher's new vote at /site/vote/publish, a questionnaire under /h5/q/
 * (its form posts the answers back there), the growth tree at /site/growtree/index, the side menu's
 * 在线客服 at /site/suggestion/index (the account's messages; its form posts a new one back there),
 * 会员中心's 积分规则 at /site/cointask/rule (the tasks), 兑换中心 at /site/coin/index (the points and gifts; its form
 * posts the gift chosen back there), the 课程表 tool's /site/courseschedule/index (the
 * classes' timetables), a found banner's topic under /h5/topic/ and an activity's page under /h5/activity/.
 * It also stands in for the CP apps' own sites, outside servers: a web CP app's page under /h5/cp/.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Registers the cmd handlers and page routes on the given StubServer, and each one reads and
 * changes the same in-memory store through AppCmds.array and find, so a change from one request
 * shows in every later answer while the server runs. Per-account state (column subscriptions,
 * favourites and their times, points with their record) is made on first use and kept on the
 * account object itself; subscriptions start as a copy of the seed's defaults. The list cmds page
 * by dt, pullType (2 for older) and size, with PAGE when size is missing. Page routes find their
 * account from the UserId, RoleType and Session on the address, answering 403 when none matches.
 * Codes handed out by cmds 10082 and 10084 go into cpEnterCodes, where the /h5/cp/ page uses each
 * one up and the activity pages check it.
 */
final class FoundCmds {

    private static final int PAGE = 10;

    private FoundCmds() {
    }

    static void register(StubServer s) {
        attention(s);
        cents(s);
        centsRules(s);
        coinStore(s);
        shareDocs(s);
        votes(s);
        questionnaires(s);
        suggestions(s);
        scores(s);
        cps(s);
        cpSite(s);
        topics(s);
        activities(s);
        activityPages(s);
        timetables(s);
    }

    // ------------------------------------------------------------------ attention columns

    private static void attention(StubServer s) {
        s.cmd("200102", r -> {                      // the account's subscribed columns
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray items = new JSONArray();
            for (Object x : subscriptions(s, acc)) {             // in the account's order
                JSONObject c = find(s, "attentionCategories", "categoryId", String.valueOf(x));
                if (c != null) items.add(category(c, true));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("categorys", items);
            return o;
        });
        s.cmd("200101", r -> {                      // recommended columns, by age section
            JSONObject o = AppCmds.answer(r);
            JSONArray sections = new JSONArray();
            for (Object x : AppCmds.array(s, "attentionAgeSections")) {
                JSONObject a = (JSONObject) x;
                JSONObject sec = new JSONObject(true);
                sec.put("id", a.getLongValue("id"));
                sec.put("name", a.getString("name"));
                JSONArray cs = new JSONArray();
                for (Object y : AppCmds.array(s, "attentionCategories")) {
                    JSONObject c = (JSONObject) y;
                    if (c.getLongValue("ageSectionId") == a.getLongValue("id")) cs.add(category(c, false));
                }
                sec.put("categorys", cs);
                sections.add(sec);
            }
            o.put("ageSectionItems", sections);
            return o;
        });
        s.cmd("200105", r -> {                      // subscribe (1) or unsubscribe (2) columns
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray mine = subscriptions(s, acc);
            JSONArray asked = r.params.getJSONArray("categorys");
            if (asked != null) {
                for (Object x : asked) {
                    long id = ((JSONObject) x).getLongValue("categoryId");
                    mine.removeIf(y -> ((Number) y).longValue() == id);
                    if (r.params.getIntValue("subscribeType") == 1) mine.add(id);
                }
            }
            return AppCmds.answer(r);
        });
        s.cmd("200107", r -> {                      // hot spot: the newest articles of each subscribed column
            JSONObject acc = AppCmds.account(s, r);
            String ids = r.param("categoryIds");
            JSONArray groups = new JSONArray();
            for (Object x : AppCmds.array(s, "attentionCategories")) {
                JSONObject c = (JSONObject) x;
                long id = c.getLongValue("categoryId");
                boolean shown = acc != null ? subscribed(s, acc, id)
                        : ids != null && ("," + ids + ",").contains("," + id + ",");
                if (!shown) continue;
                JSONObject g = new JSONObject(true);
                g.put("categoryId", id);
                g.put("categoryName", c.getString("categoryName"));
                JSONArray articles = new JSONArray();
                for (JSONObject a : articlesOf(s, id)) {
                    if (articles.size() < 3) articles.add(article(s, a));
                }
                g.put("articles", articles);
                groups.add(g);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("categorys", groups);
            return o;
        });
        s.cmd("200109", r -> {                      // a column's articles, newest first, paged by dt
            JSONObject c = find(s, "attentionCategories", "categoryId", r.param("categoryId"));
            if (c == null) return StubServer.fail("栏目不存在");
            JSONObject acc = AppCmds.account(s, r);
            long dt = r.params.getLongValue("dt");
            boolean older = r.params.getIntValue("pullType") == 2;
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray articles = new JSONArray();
            for (JSONObject a : articlesOf(s, c.getLongValue("categoryId"))) {
                if (older && dt > 0 && a.getLongValue("publicDateTime") >= dt) continue;
                if (articles.size() < size) articles.add(article(s, a));
            }
            JSONObject o = AppCmds.answer(r);
            o.putAll(category(c, acc != null && subscribed(s, acc, c.getLongValue("categoryId"))));
            o.put("caption", c.getString("caption"));
            o.put("articles", articles);
            return o;
        });
        s.cmd("200110", r -> {                      // one article: read once more, with its comment count
            JSONObject a = find(s, "attentionArticles", "articleId", r.param("articleId"));
            if (a == null) return StubServer.fail("文章不存在");
            a.put("readedCount", a.getLongValue("readedCount") + 1);
            JSONObject acc = AppCmds.account(s, r);
            JSONObject d = article(s, a);
            d.put("commentCount", comments(s, a.getLongValue("articleId")).size());
            d.put("isFavorite", acc != null && favorites(s, acc).contains(a.getLongValue("articleId")) ? "1" : "0");
            JSONObject o = AppCmds.answer(r);
            o.put("articleDetail", d);
            return o;
        });
        s.cmd("200111", r -> {                      // a comment on an article
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("请先登录");
            JSONObject a = find(s, "attentionArticles", "articleId", r.param("articleId"));
            if (a == null) return StubServer.fail("文章不存在");
            String text = r.param("commentContent");
            if (text == null || text.trim().isEmpty()) return StubServer.fail("评论内容不能为空");
            JSONObject c = new JSONObject(true);
            int id = s.store.getIntValue("attentionCommentSeq") + 1;
            s.store.put("attentionCommentSeq", id);
            c.put("commentId", id);
            c.put("articleId", a.getLongValue("articleId"));
            c.put("userId", acc.getIntValue("userId"));
            c.put("userName", acc.getString("username"));
            c.put("userIcon", "");
            c.put("commentContent", text);
            c.put("dt", System.currentTimeMillis());
            c.put("praisecount", 0);
            c.put("replycount", 0);
            AppCmds.array(s, "attentionComments").add(c);
            return AppCmds.answer(r);
        });
        s.cmd("200112", r -> {                      // an article's comments, newest first, paged by dt
            JSONObject acc = AppCmds.account(s, r);
            long dt = r.params.getLongValue("dt");
            boolean older = r.params.getIntValue("pullType") == 2;
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray items = new JSONArray();
            JSONArray all = comments(s, r.params.getLongValue("articleId"));
            for (int i = all.size() - 1; i >= 0 && items.size() < size; i--) {
                JSONObject c = all.getJSONObject(i);
                if (older && dt > 0 && c.getLongValue("dt") >= dt) continue;
                JSONObject b = new JSONObject(true);
                b.putAll(c);
                b.remove("praisers");
                b.put("praise", acc != null && praised(c, acc) ? 1 : 0);
                items.add(b);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("comments", items);
            return o;
        });
        s.cmd("200113", r -> {                      // the account's own comments
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray items = new JSONArray();
            JSONArray all = AppCmds.array(s, "attentionComments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject c = all.getJSONObject(i);
                if (c.getIntValue("userId") != acc.getIntValue("userId")) continue;
                JSONObject a = find(s, "attentionArticles", "articleId", c.getString("articleId"));
                JSONObject b = new JSONObject(true);
                b.put("articleId", c.getLongValue("articleId"));
                b.put("articleTitle", a == null ? "" : a.getString("articleTitle"));
                b.put("commentContent", c.getString("commentContent"));
                b.put("dt", c.getLongValue("dt"));
                items.add(b);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("comments", items);
            o.put("total", items.size());
            return o;
        });
        s.cmd("200115", r -> {                      // favourite (1) or unfavourite (2) an article
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            long id = r.params.getLongValue("articleId");
            JSONArray fav = favorites(s, acc);
            fav.removeIf(x -> ((Number) x).longValue() == id);
            if (r.params.getIntValue("favoriteType") == 1) {
                fav.add(id);
                favoriteTimes(acc).put(String.valueOf(id), System.currentTimeMillis());
            }
            return AppCmds.answer(r);
        });
        s.cmd("200114", r -> {                      // the account's favourite articles, newest first, paged by the favourite's time
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray mine = new JSONArray();
            for (Object x : favorites(s, acc)) {
                JSONObject a = find(s, "attentionArticles", "articleId", String.valueOf(x));
                if (a == null) continue;
                JSONObject f = new JSONObject(true);
                f.put("articleDetail", article(s, a));
                f.put("favoriteDateTime", favoriteTimes(acc).getLongValue(String.valueOf(x)));
                mine.add(f);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("favoriteArticles", newestFirst(mine, "favoriteDateTime", r));
            o.put("total", mine.size());
            return o;
        });
        s.cmd("200116", r -> {                      // the account's favourite articles, all taken back
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            favorites(s, acc).clear();
            favoriteTimes(acc).clear();
            return AppCmds.answer(r);
        });
        s.cmd("200108", r -> {                      // the articles whose title has the keyword, newest first, paged by dt
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
            JSONArray found = new JSONArray();
            for (Object x : AppCmds.array(s, "attentionArticles")) {
                JSONObject a = (JSONObject) x;
                if (!keyword.isEmpty() && a.getString("articleTitle").contains(keyword)) found.add(article(s, a));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("articles", newestFirst(found, "publicDateTime", r));
            o.put("searchCount", found.size());
            return o;
        });
        s.cmd("200106", r -> {                      // the order of the account's subscribed columns (order 1 first)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            java.util.Map<Long, Integer> order = new java.util.HashMap<>();
            JSONArray asked = r.params.getJSONArray("categorys");
            if (asked != null) {
                for (Object x : asked) order.put(((JSONObject) x).getLongValue("categoryId"), ((JSONObject) x).getIntValue("order"));
            }
            subscriptions(s, acc).sort(java.util.Comparator.comparingInt(x -> order.getOrDefault(((Number) x).longValue(), Integer.MAX_VALUE)));
            return AppCmds.answer(r);
        });
        s.cmd("200121", r -> {                      // like (type 1) or unlike a comment, once an account
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("请先登录");
            JSONObject c = find(s, "attentionComments", "commentId", r.param("commentid"));
            if (c == null) return StubServer.fail("评论不存在");
            return praise(c, acc, r.params.getIntValue("type") == 1) ? AppCmds.answer(r) : StubServer.fail("您已经赞过了");
        });
        s.cmd("200124", r -> {                      // like (type 1) or unlike a reply, once an account
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("请先登录");
            JSONObject p = find(s, "attentionReplies", "replyid", r.param("replyid"));
            if (p == null) return StubServer.fail("回复不存在");
            return praise(p, acc, r.params.getIntValue("type") == 1) ? AppCmds.answer(r) : StubServer.fail("您已经赞过了");
        });
        s.cmd("200123", r -> {                      // a reply to a comment, or to one of its replies (commentid is then the reply's id)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("请先登录");
            JSONObject target = find(s, "attentionReplies", "replyid", r.param("commentid"));
            JSONObject c = find(s, "attentionComments", "commentId", target == null ? r.param("commentid") : target.getString("commentid"));
            if (c == null) return StubServer.fail("评论不存在");
            String text = r.param("replycontent");
            if (text == null || text.trim().isEmpty()) return StubServer.fail("回复内容不能为空");
            int id = s.store.getIntValue("attentionCommentSeq") + 1;     // one count with the comments: an id names one or the other
            s.store.put("attentionCommentSeq", id);
            JSONObject p = new JSONObject(true);
            p.put("replyid", id);
            p.put("commentid", c.getLongValue("commentId"));
            p.put("replyuserid", acc.getIntValue("userId"));
            p.put("replyusername", acc.getString("username"));
            p.put("replyusertype", 0);                  // an app user (1 is the column's editor)
            p.put("replyuserurl", "");
            p.put("replycontent", text);
            p.put("replytime", System.currentTimeMillis());
            p.put("replytargetname", target == null ? "" : target.getString("replyusername"));
            p.put("replytargetusertype", target == null ? 0 : target.getIntValue("replyusertype"));
            p.put("praisecount", 0);
            AppCmds.array(s, "attentionReplies").add(p);
            c.put("replycount", c.getIntValue("replycount") + 1);
            return AppCmds.answer(r);
        });
        s.cmd("200122", r -> {                      // a comment's replies, newest first, paged by their time
            JSONObject acc = AppCmds.account(s, r);
            JSONArray mine = new JSONArray();
            for (Object x : AppCmds.array(s, "attentionReplies")) {
                JSONObject p = (JSONObject) x;
                if (p.getLongValue("commentid") != r.params.getLongValue("commentid")) continue;
                JSONObject b = new JSONObject(true);
                b.putAll(p);
                b.remove("praisers");
                b.put("isreplypraised", acc != null && praised(p, acc) ? 1 : 0);
                mine.add(b);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("replylist", newestFirst(mine, "replytime", r));
            return o;
        });
        s.cmd("200103", r -> {                      // the age sections
            JSONObject o = AppCmds.answer(r);
            o.put("ageSectionItems", AppCmds.array(s, "attentionAgeSections"));
            return o;
        });
        s.cmd("200104", r -> {                      // the columns of an age section, with their subscribers
            JSONObject acc = AppCmds.account(s, r);
            JSONArray items = new JSONArray();
            for (Object x : AppCmds.array(s, "attentionCategories")) {
                JSONObject c = (JSONObject) x;
                if (c.getLongValue("ageSectionId") != r.params.getLongValue("ageSection")) continue;
                long id = c.getLongValue("categoryId");
                JSONObject b = category(c, acc != null && subscribed(s, acc, id));
                int n = 0;
                for (Object a : AppCmds.array(s, "accounts")) n += subscribed(s, (JSONObject) a, id) ? 1 : 0;
                b.put("subscribeCount", n);
                items.add(b);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("categorys", items);
            return o;
        });
        // the 关注 tab's page (pageUrls type 3) lists the columns, each opening the column's page through
        // the app's bridge (qtapp://api/openwebview/ + base64 {title, url}); a column's page lists its
        // articles (bridge call type 22) and leads to the app's own columns (bridge call type 13)
        s.route("/h5/attention/", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\D", "");
            JSONObject c = find(s, "attentionCategories", "categoryId", id);
            if (!id.isEmpty() && c == null) return null;
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(c == null ? "资讯" : c.getString("categoryName")).append("</title></head><body>");
            if (c == null) {
                for (Object x : AppCmds.array(s, "attentionCategories")) {
                    JSONObject col = (JSONObject) x;
                    JSONObject open = new JSONObject(true);
                    open.put("title", col.getString("categoryName"));
                    open.put("url", "http://127.0.0.1:" + StubServer.PORT + "/h5/attention/column/" + col.getLongValue("categoryId") + ".html");
                    link(html, "openwebview/", open, col.getString("categoryName")).append("<p>").append(col.getString("caption")).append("</p>");
                }
            } else {
                html.append("<h3>").append(c.getString("categoryName")).append("</h3><p>").append(c.getString("caption")).append("</p>");
                for (JSONObject a : articlesOf(s, c.getLongValue("categoryId"))) {
                    JSONObject call = new JSONObject(true);
                    call.put("type", "22");
                    call.put("ext", a.getString("articleId"));
                    link(html, "call/", call, a.getString("articleTitle"));
                }
                JSONObject call = new JSONObject(true);
                call.put("type", "13");
                link(html, "call/", call, "进入栏目");
            }
            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
        // an article's page, as the detail screen's web view loads it
        s.route("/h5/article/", r -> {
            JSONObject a = find(s, "attentionArticles", "articleId", r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\D", ""));
            if (a == null) return null;
            return ("<html><head><meta charset=\"utf-8\"><title>" + a.getString("articleTitle") + "</title></head><body><h3>"
                    + a.getString("articleTitle") + "</h3><p>" + a.getString("articleContent") + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        });
        // the 课堂 tab's page (pageUrls type 4) lists the lessons, each opening the lesson's page through
        // the app's bridge (qtapp://api/openwebview/ + base64 {title, url}); a lesson's page shows it
        s.route("/h5/classroom/", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\D", "");
            JSONObject l = find(s, "classroomLessons", "lessonId", id);
            if (!id.isEmpty() && l == null) return null;
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(l == null ? "课堂" : l.getString("title")).append("</title></head><body>");
            if (l == null) {
                for (Object x : AppCmds.array(s, "classroomLessons")) {
                    JSONObject lesson = (JSONObject) x;
                    JSONObject open = new JSONObject(true);
                    open.put("title", lesson.getString("title"));
                    open.put("url", "http://127.0.0.1:" + StubServer.PORT + "/h5/classroom/lesson/" + lesson.getLongValue("lessonId") + ".html");
                    link(html, "openwebview/", open, lesson.getString("title"));
                }
            } else {
                html.append("<h3>").append(l.getString("title")).append("</h3><p>").append(l.getString("content")).append("</p>");
            }
            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** A link of the app's bridge: qtapp://api/ + what + the base64 of the JSON it reads. */
    private static StringBuilder link(StringBuilder html, String what, JSONObject json, String text) {
        String b64 = Base64.getEncoder().encodeToString(json.toJSONString().getBytes(StandardCharsets.UTF_8));
        return html.append("<p><a href=\"qtapp://api/").append(what).append(b64).append("\">").append(text).append("</a></p>");
    }

    private static JSONObject category(JSONObject c, boolean subscribed) {
        JSONObject b = new JSONObject(true);
        b.put("categoryId", c.getLongValue("categoryId"));
        b.put("categoryName", c.getString("categoryName"));
        b.put("categoryIcon", c.getString("categoryIcon"));
        b.put("ageSectionId", c.getLongValue("ageSectionId"));
        b.put("isSubscribe", subscribed ? 1 : 0);
        b.put("isCourse", 0);
        return b;
    }

    private static JSONObject article(StubServer s, JSONObject a) {
        JSONObject b = new JSONObject(true);
        b.putAll(a);
        b.put("articleUrl", "http://127.0.0.1:" + StubServer.PORT + "/h5/article/" + a.getLongValue("articleId") + ".html");
        JSONObject c = find(s, "attentionCategories", "categoryId", a.getString("categoryId"));
        b.put("categoryName", c == null ? "" : c.getString("categoryName"));
        return b;
    }

    /** A column's articles, newest first. */
    private static java.util.List<JSONObject> articlesOf(StubServer s, long categoryId) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (Object x : AppCmds.array(s, "attentionArticles")) {
            JSONObject a = (JSONObject) x;
            if (a.getLongValue("categoryId") == categoryId) list.add(a);
        }
        list.sort((p, q) -> Long.compare(q.getLongValue("publicDateTime"), p.getLongValue("publicDateTime")));
        return list;
    }

    private static JSONArray comments(StubServer s, long articleId) {
        JSONArray list = new JSONArray();
        for (Object x : AppCmds.array(s, "attentionComments")) {
            if (((JSONObject) x).getLongValue("articleId") == articleId) list.add(x);
        }
        return list;
    }

    /** The column ids an account subscribes to: the seed's defaults until it changes them. */
    private static JSONArray subscriptions(StubServer s, JSONObject acc) {
        JSONArray mine = acc.getJSONArray("attentionSubscriptions");
        if (mine == null) {
            mine = new JSONArray();
            mine.addAll(AppCmds.array(s, "attentionDefaultSubscriptions"));
            acc.put("attentionSubscriptions", mine);
        }
        return mine;
    }

    private static boolean subscribed(StubServer s, JSONObject acc, long categoryId) {
        for (Object x : subscriptions(s, acc)) {
            if (((Number) x).longValue() == categoryId) return true;
        }
        return false;
    }

    private static JSONArray favorites(StubServer s, JSONObject acc) {
        JSONArray fav = acc.getJSONArray("attentionFavorites");
        if (fav == null) {
            fav = new JSONArray();
            acc.put("attentionFavorites", fav);
        }
        return fav;
    }

    /** When the account favourited each article (by its id). */
    private static JSONObject favoriteTimes(JSONObject acc) {
        if (acc.getJSONObject("attentionFavoriteTimes") == null) acc.put("attentionFavoriteTimes", new JSONObject());
        return acc.getJSONObject("attentionFavoriteTimes");
    }

    /** A like (or its taking back) of a comment or reply by the account: false for a second like. */
    private static boolean praise(JSONObject o, JSONObject acc, boolean like) {
        if (o.getJSONArray("praisers") == null) o.put("praisers", new JSONArray());
        JSONArray praisers = o.getJSONArray("praisers");
        if (praised(o, acc) == like) return !like;
        if (like) praisers.add(acc.getString("userId")); else praisers.remove(acc.getString("userId"));
        o.put("praisecount", o.getIntValue("praisecount") + (like ? 1 : -1));
        return true;
    }

    private static boolean praised(JSONObject o, JSONObject acc) {
        return o.getJSONArray("praisers") != null && o.getJSONArray("praisers").contains(acc.getString("userId"));
    }

    // ------------------------------------------------------------------ cents (points)

    private static void cents(StubServer s) {
        // the points centre's cmds come to its own path (CentsRequestApi's CENT_URL): answered here by
        // cmd, the role screen's sign-in check (100114) included
        java.util.Map<String, StubServer.Handler> cents = new java.util.HashMap<>();
        s.route("/mobile/pull/cents", r -> {
            StubServer.Handler h = cents.get(r.param("cmd"));
            return h == null ? StubServer.fail("unknown cmd " + r.param("cmd")) : h.handle(r);
        });
        cents.put("100114", r -> {                      // the account's points, level and today's sign-in
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject c = centsOf(s, acc);
            JSONObject o = AppCmds.answer(r);
            o.put("cents", c.getIntValue("cents"));
            o.put("centLevel", level(c.getIntValue("cents")));
            o.put("isSignIn", today().equals(acc.getString("signInDate")) ? 1 : 0);
            o.put("serialSignInCount", c.getIntValue("serialSignInCount"));
            return o;
        });
        cents.put("100115", r -> {                      // a task done: the daily sign-in earns its points once a day
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject task = find(s, "centsTasks", "taskId", r.param("taskId"));
            JSONObject o = AppCmds.answer(r);
            if (task == null) {
                o.put("state", 0);
                o.put("contentMsg", "任务不存在");
                return o;
            }
            JSONObject c = centsOf(s, acc);
            if (today().equals(acc.getString("signInDate"))) {
                o.put("state", 0);
                o.put("contentMsg", "今天已经签到过了");
                return o;
            }
            boolean serial = yesterday().equals(acc.getString("signInDate"));
            c.put("serialSignInCount", serial ? c.getIntValue("serialSignInCount") + 1 : 1);
            acc.put("signInDate", today());
            earn(c, task.getString("name"), task.getIntValue("cents"));
            o.put("contentMsg", "签到成功，成长值+" + task.getIntValue("cents"));
            return o;
        });
        cents.put("100118", r -> {                      // the points record, newest first
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject c = centsOf(s, acc);
            JSONArray items = new JSONArray();
            JSONArray all = c.getJSONArray("details");
            long dt = r.params.getLongValue("dt");
            boolean older = r.params.getIntValue("pullType") == 2;
            for (int i = all.size() - 1; i >= 0 && items.size() < PAGE; i--) {
                JSONObject d = all.getJSONObject(i);
                if (older && dt > 0 && d.getLongValue("dt") >= dt) continue;
                items.add(d);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("centBalance", c.getIntValue("cents"));
            o.put("items", items);
            return o;
        });
        // the tasks with what the account has done of them: the daily ones (100116) today, the one-time
        // ones (100117) ever, each counted in the points record under the task's name; todayCentCount
        // is what is left to earn of them
        for (String cmd : new String[] {"100116", "100117"}) {
            cents.put(cmd, r -> {
                JSONObject acc = AppCmds.account(s, r);
                if (acc == null) return StubServer.fail("未登录");
                boolean daily = "100116".equals(cmd);
                JSONArray items = new JSONArray();
                int left = 0;
                for (Object x : AppCmds.array(s, "centsTasks")) {
                    JSONObject task = (JSONObject) x;
                    if (task.getBooleanValue("daily") != daily) continue;
                    int total = Math.max(task.getIntValue("times"), 1), done = 0;
                    for (Object d : centsOf(s, acc).getJSONArray("details")) {
                        JSONObject e = (JSONObject) d;
                        boolean now = !daily || today().equals(java.time.Instant.ofEpochMilli(e.getLongValue("dt"))
                                .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString());
                        if (now && task.getString("name").equals(e.getString("itemName"))) done++;
                    }
                    done = Math.min(done, total);
                    JSONObject b = new JSONObject(true);
                    b.put("taskType", task.getIntValue("taskId"));
                    b.put("taskName", task.getString("name"));
                    b.put("textPerTask", task.getString("desc"));
                    b.put("centCountPerTask", task.getIntValue("cents"));
                    b.put("currentTimesPerTask", done);
                    b.put("totalTimesPerTask", total);
                    b.put("isCompletedTask", done == total ? 1 : 0);
                    left += (total - done) * task.getIntValue("cents");
                    items.add(b);
                }
                JSONObject o = AppCmds.answer(r);
                o.put("todayCentCount", left);
                o.put("items", items);
                return o;
            });
        }
        cents.put("100119", r -> {                      // the tasks that earn points
            JSONObject o = AppCmds.answer(r);
            o.put("items", AppCmds.array(s, "centsTasks"));
            return o;
        });
        s.cmd("10071", r -> {                       // banner pictures of a page (type)
            JSONObject o = AppCmds.answer(r);
            JSONArray items = new JSONArray();
            for (Object x : AppCmds.array(s, "banners")) {
                JSONObject b = (JSONObject) x;
                if (b.getIntValue("type") == r.params.getIntValue("type")) items.add(b);
            }
            o.put("items", items);
            return o;
        });
        s.cmd("100934", r -> {                      // where a banner leads: its target (a page, or an app to start or download)
            for (Object x : AppCmds.array(s, "banners")) {
                JSONObject b = (JSONObject) x;
                if (!b.getString("id").equals(r.param("id"))) continue;
                JSONObject o = AppCmds.answer(r);
                o.putAll(b.getJSONObject("target"));
                // a questionnaire's page carries the asking account on its address, as the questionnaire list opens it
                JSONObject q = find(s, "questionnaires", "url", o.getString("url")), acc = AppCmds.account(s, r);
                if (q != null && acc != null) {
                    o.put("url", o.getString("url") + "?CityId=" + acc.getString("areaAbb") + "&UserId=" + acc.getString("userId")
                            + "&RoleType=" + acc.getString("userType") + "&Session=" + AppCmds.session(r)
                            + "&status=" + (answerOf(q, acc) != null ? 2 : q.getIntValue("status")));
                }
                return o;
            }
            return StubServer.fail("广告不存在");
        });
        cents.put("1001115", r -> {                     // whether the gift store asks first (1) or opens (2)
            JSONObject o = AppCmds.answer(r);
            o.put("featureActivateType", s.store.getIntValue("centsStoreActivateType"));
            return o;
        });
        cents.put("1001110", r -> {                     // the gifts, with the points the account has
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject c = centsOf(s, acc);
            long dt = r.params.getLongValue("dt");
            boolean older = r.params.getIntValue("pullType") == 2;
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray items = new JSONArray();
            for (Object x : AppCmds.array(s, "centsGifts")) {
                JSONObject g = (JSONObject) x;
                if (older && dt > 0 && g.getLongValue("dt") >= dt) continue;
                if (items.size() >= size) break;
                JSONObject b = new JSONObject(true);
                b.putAll(g);
                b.put("status", g.getIntValue("number") > 0 && exchanged(s, g) >= g.getIntValue("number") ? 2 : g.getIntValue("status"));
                items.add(b);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("avaliabelScore", c.getIntValue("cents"));
            o.put("items", items);
            return o;
        });
        cents.put("1001111", r -> {                     // exchange points for a gift
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject g = find(s, "centsGifts", "giftId", r.param("giftId"));
            String refused = exchange(s, acc, g);
            if (refused != null) return StubServer.fail(refused);
            JSONObject o = AppCmds.answer(r);
            if (g.getString("shareUrl") != null) o.put("url", g.getString("shareUrl"));
            return o;
        });
        cents.put("1001113", r -> {                     // the account's exchanges, newest first
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            long dt = r.params.getLongValue("dt");
            boolean older = r.params.getIntValue("pullType") == 2;
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray items = new JSONArray();
            JSONArray all = AppCmds.array(s, "centsExchanges");
            for (int i = all.size() - 1; i >= 0 && items.size() < size; i--) {
                JSONObject e = all.getJSONObject(i);
                if (e.getIntValue("userId") != acc.getIntValue("userId")) continue;
                if (older && dt > 0 && e.getLongValue("dt") >= dt) continue;
                items.add(e);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
    }

    /** The points of an account, kept with it (the seed's starting balance for its user type). */
    private static JSONObject centsOf(StubServer s, JSONObject acc) {
        JSONObject c = acc.getJSONObject("cents");
        if (c == null) {
            c = new JSONObject(true);
            c.put("cents", s.store.getJSONObject("centsStart").getIntValue(acc.getString("userType")));
            c.put("serialSignInCount", 0);
            c.put("details", new JSONArray());
            acc.put("cents", c);
        }
        return c;
    }

    /** The account's points exchanged for the gift (cmd 1001111, 兑换中心's page): null when done, else why not. */
    private static String exchange(StubServer s, JSONObject acc, JSONObject g) {
        if (g == null) return "奖品不存在";
        if (g.getIntValue("status") != 1) return "奖品不能兑换";
        if (g.getIntValue("number") > 0 && exchanged(s, g) >= g.getIntValue("number")) return "槽糕,奖品抢光了";
        JSONObject c = centsOf(s, acc);
        int need = g.getIntValue("centsNeed");
        if (c.getIntValue("cents") < need) return "成长值不足";
        earn(c, "兑换" + g.getString("title"), -need);
        JSONObject e = new JSONObject(true);
        e.put("giftId", g.getIntValue("giftId"));
        e.put("userId", acc.getIntValue("userId"));
        e.put("title", g.getString("title"));
        e.put("iconUrl", g.getString("iconUrl"));
        e.put("centCost", String.valueOf(need));
        e.put("status", 1);
        e.put("dt", System.currentTimeMillis());
        AppCmds.array(s, "centsExchanges").add(e);
        return null;
    }

    private static void earn(JSONObject c, String what, int cents) {
        c.put("cents", c.getIntValue("cents") + cents);
        JSONObject d = new JSONObject(true);
        d.put("itemName", what);
        d.put("centCountitem", (cents > 0 ? "+" : "") + cents);
        d.put("operator", cents > 0 ? "+" : "-");
        d.put("dt", System.currentTimeMillis());
        c.getJSONArray("details").add(d);
    }

    /** Levels by points: LV1 from 0, one more every 100 points. */
    private static String level(int cents) {
        return "LV" + (Math.max(cents, 0) / 100 + 1);
    }

    private static int exchanged(StubServer s, JSONObject g) {
        int n = 0;
        for (Object x : AppCmds.array(s, "centsExchanges")) {
            if (((JSONObject) x).getIntValue("giftId") == g.getIntValue("giftId")) n++;
        }
        return n;
    }

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private static String yesterday() {
        return java.time.LocalDate.now().minusDays(1).toString();
    }

    // ------------------------------------------------------------------ 积分规则 (the points' rules)

    // 会员中心's 积分规则: the tasks that earn points (the store's centsTasks), the daily ones and the
    // one-time ones, each with its points and how often it counts
    private static void centsRules(StubServer s) {
        s.route("/site/cointask/rule", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body>");
            for (boolean daily : new boolean[] {true, false}) {
                html.append("<h3>").append(daily ? "每日任务" : "一次性任务").append("</h3><ul>");
                for (Object x : AppCmds.array(s, "centsTasks")) {
                    JSONObject t = (JSONObject) x;
                    if (t.getBooleanValue("daily") != daily) continue;
                    html.append("<li>").append(t.getString("name")).append("：").append(t.getString("desc")).append("，+").append(t.getIntValue("cents"))
                            .append("（").append(daily ? "每天" : "").append(Math.max(t.getIntValue("times"), 1)).append("次）</li>");
                }
                html.append("</ul>");
            }
            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    // ------------------------------------------------------------------ 兑换中心 (the points' exchange page)

    // 兑换中心 (成长值商城), opened from 成长留言板's flower and heart records, 我的 and the school page:
    // the account's points and the gifts that can be exchanged (GET); its form posts the gift chosen
    // (POST), exchanged as 会员中心's cmd 1001111 does, refused when the points are short
    private static void coinStore(StubServer s) {
        s.route("/site/coin/index", r -> {
            JSONObject acc = account(s, r.param("userId"), r.param("userType"), r.param("session"));
            if (acc == null) return new StubServer.Reply(403, StubServer.fail("未登录"));
            if ("POST".equals(r.method)) {
                String refused = exchange(s, acc, find(s, "centsGifts", "giftId", r.param("giftId")));
                return refused == null ? StubServer.ok() : StubServer.fail(refused);
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>兑换中心</title></head><body><p>我的成长值：")
                    .append(centsOf(s, acc).getIntValue("cents")).append("</p><form method=\"post\">");
            for (Object x : AppCmds.array(s, "centsGifts")) {
                JSONObject g = (JSONObject) x;
                if (g.getIntValue("status") != 1 || (g.getIntValue("number") > 0 && exchanged(s, g) >= g.getIntValue("number"))) continue;
                html.append("<label><input type=\"radio\" name=\"giftId\" value=\"").append(g.getIntValue("giftId")).append("\">")
                        .append(g.getString("title")).append("（").append(g.getIntValue("centsNeed")).append("成长值）</label><br>");
            }
            for (String k : new String[] {"areaAbb", "userId", "userType", "session"}) {
                html.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(r.query.getOrDefault(k, "")).append("\">");
            }
            return html.append("<button type=\"submit\">兑换</button></form></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    // ------------------------------------------------------------------ shared documents

    private static void shareDocs(StubServer s) {
        s.cmd("100161", r -> {                      // the documents shared with the account's classes
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray items = new JSONArray();
            JSONArray docs = AppCmds.array(s, "shareDocs");
            for (int i = docs.size() - 1; i >= 0 && items.size() < size; i--) {
                JSONObject d = docs.getJSONObject(i);
                if (sharedWith(d, acc)) items.add(doc(d));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("100162", r -> {                      // one document, with its views per class for the uploader
            JSONObject acc = AppCmds.account(s, r);
            JSONObject d = find(s, "shareDocs", "id", r.param("id"));
            if (acc == null || d == null || !inClasses(d, acc)) return StubServer.fail("此文件已被删除，无法查看");
            JSONObject o = AppCmds.answer(r);
            o.putAll(doc(d));                      // a deleted one keeps its status 2, which the preview reads
            JSONArray items = new JSONArray();
            for (Object c : d.getJSONArray("classIds")) {
                JSONObject cls = find(s, "classes", "classId", String.valueOf(c));
                JSONObject v = new JSONObject(true);
                v.put("classId", c);
                v.put("className", cls == null ? "" : cls.getString("className"));
                int viewed = viewers(s, d, (Integer) c, true).size();
                v.put("viewCount", viewed);
                v.put("notViewCount", viewers(s, d, (Integer) c, false).size());
                v.put("downloadCount", d.getJSONArray("downloaded").size());
                items.add(v);
            }
            o.put("items", items);
            return o;
        });
        s.cmd("100163", r -> {                      // who in a class has viewed it and who hasn't
            JSONObject d = find(s, "shareDocs", "id", r.param("id"));
            if (AppCmds.account(s, r) == null || d == null) return StubServer.fail("此文件已被删除，无法查看");
            JSONObject o = AppCmds.answer(r);
            o.put("viewItems", viewers(s, d, r.params.getIntValue("classId"), true));
            o.put("notViewItems", viewers(s, d, r.params.getIntValue("classId"), false));
            return o;
        });
        s.cmd("100164", r -> {                      // the uploader deletes it
            JSONObject acc = AppCmds.account(s, r);
            JSONObject d = find(s, "shareDocs", "id", r.param("id"));
            if (acc == null || d == null) return StubServer.fail("此文件已被删除，无法查看");
            if (d.getIntValue("uploaderId") != acc.getIntValue("userId")) return StubServer.fail("只能删除自己上传的文件");
            d.put("status", 2);
            return AppCmds.answer(r);
        });
        s.cmd("100165", r -> {                      // viewed (1) or downloaded (2) by the account
            JSONObject acc = AppCmds.account(s, r);
            JSONObject d = find(s, "shareDocs", "id", r.param("id"));
            if (acc == null || d == null || !sharedWith(d, acc)) return StubServer.fail("此文件已被删除，无法查看");
            String key = r.params.getIntValue("type") == 2 ? "downloaded" : "viewed";
            Integer user = acc.getIntValue("userId");
            if (!d.getJSONArray(key).contains(user)) d.getJSONArray(key).add(user);
            if (!d.getJSONArray("viewed").contains(user)) d.getJSONArray("viewed").add(user);
            return AppCmds.answer(r);
        });
        // a document's bytes: its data (base64) or its text in the charset the store names
        s.route("/sharedoc/", r -> {
            for (Object x : AppCmds.array(s, "shareDocs")) {
                JSONObject d = (JSONObject) x;
                if (!r.path.equals(d.getString("path")) || d.getIntValue("status") == 2) continue;
                if (d.getString("data") != null) return Base64.getDecoder().decode(d.getString("data"));
                return d.getString("text").getBytes(Charset.forName(d.getString("charset")));
            }
            return null;
        });
    }

    private static boolean sharedWith(JSONObject d, JSONObject acc) {
        return d.getIntValue("status") != 2 && inClasses(d, acc);
    }

    private static boolean inClasses(JSONObject d, JSONObject acc) {
        for (Object c : d.getJSONArray("classIds")) {
            if (acc.getJSONArray("classIds").contains(c)) return true;
        }
        return false;
    }

    private static JSONObject doc(JSONObject d) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[] {"id", "title", "type", "size", "uploader", "uploaderId", "dt", "status"}) b.put(k, d.get(k));
        b.put("url", "http://127.0.0.1:" + StubServer.PORT + d.getString("path"));
        b.put("viewCount", String.valueOf(d.getJSONArray("viewed").size()));
        return b;
    }

    /** The parents of a class who have (or have not) viewed the document. */
    private static JSONArray viewers(StubServer s, JSONObject d, int classId, boolean viewed) {
        JSONArray list = new JSONArray();
        for (Object x : AppCmds.array(s, "people")) {
            JSONObject p = (JSONObject) x;
            if (p.getIntValue("userType") != 2 || !p.getJSONArray("classIds").contains(classId)) continue;
            if (d.getJSONArray("viewed").contains(p.getIntValue("id")) != viewed) continue;
            JSONObject v = new JSONObject(true);
            v.put("username", p.getString("name"));
            v.put("userThumb", p.getString("avatarThumb"));
            list.add(v);
        }
        return list;
    }

    // ------------------------------------------------------------------ votes

    private static void votes(StubServer s) {
        s.cmd("100141", r -> {                      // the votes of the account's classes (type 2: the ones it started)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            long dt = r.params.getLongValue("dt");
            boolean older = r.params.getIntValue("pullType") == 2;
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray items = new JSONArray();
            JSONArray all = AppCmds.array(s, "votes");
            for (int i = all.size() - 1; i >= 0 && items.size() < size; i--) {
                JSONObject v = all.getJSONObject(i);
                boolean mine = r.params.getIntValue("type") == 2
                        ? v.getIntValue("createdId") == acc.getIntValue("userId")
                        : acc.getJSONArray("classIds").contains(v.getIntValue("classId"));
                if (!mine || (older && dt > 0 && v.getLongValue("dt") >= dt)) continue;
                items.add(vote(v, acc));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        // a vote's page: shows the question and choices (GET), and 班级群聊; its form posts the choice (POST)
        s.route("/h5/vote/", r -> {
            JSONObject v = find(s, "votes", "id", r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\D", ""));
            if (v == null) return null;
            if ("POST".equals(r.method)) {
                JSONObject acc = account(s, r.param("UserId"), r.param("RoleType"), r.param("Session"));
                if (acc == null) return new StubServer.Reply(403, StubServer.fail("未登录"));
                if (v.getIntValue("status") != 1) return StubServer.fail("投票已结束");
                String picked = r.param("choice");          // a form sent with no choice picked has none
                if (picked == null || !picked.matches("\\d+")) return StubServer.fail("请选择一项");
                int choice = Integer.parseInt(picked);
                if (choice >= v.getJSONArray("choices").size()) return StubServer.fail("请选择一项");
                JSONObject ballots = v.getJSONObject("ballots");
                if (ballots.containsKey(acc.getString("userId"))) return StubServer.fail("您已经投过票了");
                ballots.put(acc.getString("userId"), choice);
                return StubServer.ok();
            }
            JSONArray choices = v.getJSONArray("choices");
            // the results (查看结果): each choice's count of ballots, for an account that has voted, a
            // teacher, or a vote that is over
            JSONObject acc = account(s, r.param("UserId"), r.param("RoleType"), r.param("Session"));
            if (acc != null && (v.getJSONObject("ballots").containsKey(acc.getString("userId"))
                    || acc.getIntValue("userType") == 1 || v.getIntValue("status") != 1)) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(v.getString("title"))
                        .append("</title></head><body><h3>").append(v.getString("title")).append("</h3><p>")
                        .append(v.getJSONObject("ballots").size()).append("人已投票</p>");
                for (int i = 0; i < choices.size(); i++) {
                    int n = 0;
                    for (Object b : v.getJSONObject("ballots").values()) n += ((Number) b).intValue() == i ? 1 : 0;
                    html.append("<p>").append(choices.getString(i)).append("：").append(n).append("票</p>");
                }
                classChat(html, acc, v);
                return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(v.getString("title")).append("</title></head><body><form method=\"post\"><h3>")
                    .append(v.getString("title")).append("</h3>");
            for (int i = 0; i < choices.size(); i++) {
                html.append("<label><input type=\"radio\" name=\"choice\" value=\"").append(i).append("\">")
                        .append(choices.getString(i)).append("</label><br>");
            }
            hidden(html, r);
            classChat(html.append("<button type=\"submit\">投票</button></form>"), acc, v);
            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
        // the teacher's new vote (发布投票): a form of the title, one of the teacher's classes and the
        // choices (GET); the form posts them (POST) and the vote is stored, running, with no ballots
        s.route("/site/vote/publish", r -> {
            JSONObject acc = account(s, r.param("UserId"), r.param("RoleType"), r.param("Session"));
            if (acc == null) return new StubServer.Reply(403, StubServer.fail("未登录"));
            if (acc.getIntValue("userType") != 1) return StubServer.fail("只有老师可以发布投票");
            if ("POST".equals(r.method)) {
                String title = r.param("title");
                if (title == null || title.trim().isEmpty()) return StubServer.fail("请输入投票主题");
                if (!acc.getJSONArray("classIds").contains(r.params.getIntValue("classId"))) return StubServer.fail("请选择班级");
                JSONArray choices = new JSONArray();
                for (int i = 0; r.params.containsKey("choice" + i); i++) {
                    if (!r.param("choice" + i).trim().isEmpty()) choices.add(r.param("choice" + i).trim());
                }
                if (choices.size() < 2) return StubServer.fail("请至少填写两个选项");
                JSONArray all = AppCmds.array(s, "votes");
                int id = 0;
                for (Object x : all) id = Math.max(id, ((JSONObject) x).getIntValue("id"));
                JSONObject v = new JSONObject(true);
                v.put("id", String.valueOf(id + 1));
                v.put("classId", r.params.getIntValue("classId"));
                v.put("createdId", acc.getIntValue("userId"));
                v.put("created", acc.getString("username"));
                v.put("createdThumb", "");
                v.put("title", title.trim());
                v.put("dt", System.currentTimeMillis());
                v.put("status", 1);
                v.put("choices", choices);
                v.put("ballots", new JSONObject());
                all.add(v);
                return StubServer.ok();
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>发布投票</title></head><body>"
                    + "<form method=\"post\"><input name=\"title\" placeholder=\"投票主题\"><select name=\"classId\">");
            for (Object c : acc.getJSONArray("classIds")) {
                JSONObject cls = AppCmds.classOf(s, (Integer) c);
                html.append("<option value=\"").append(c).append("\">").append(cls == null ? c : cls.getString("className")).append("</option>");
            }
            html.append("</select>");
            for (int i = 0; i < 4; i++) html.append("<input name=\"choice").append(i).append("\" placeholder=\"选项").append(i + 1).append("\">");
            hidden(html, r);
            return html.append("<button type=\"submit\">发布</button></form></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /**
     * 班级群聊 and 成长留言板 on a vote's page, for an account of the vote's class: the class groups
     * (bridge call type 7, no ext) and the comments and flowers (bridge call type 21).
     */
    private static void classChat(StringBuilder html, JSONObject acc, JSONObject v) {
        if (acc == null || !acc.getJSONArray("classIds").contains(v.getIntValue("classId"))) return;
        JSONObject call = new JSONObject(true);
        call.put("type", "7");
        call.put("ext", "");
        link(html, "call/", call, "班级群聊");
        JSONObject board = new JSONObject(true);
        board.put("type", "21");
        link(html, "call/", board, "成长留言板");
    }

    /** The hidden fields of a page's form: the account the app put on the page's address. */
    private static void hidden(StringBuilder html, StubServer.Request r) {
        for (String k : new String[] {"CityId", "UserId", "RoleType", "Session"}) {
            html.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                    .append(r.query.getOrDefault(k, "")).append("\">");
        }
    }

    private static JSONObject vote(JSONObject v, JSONObject acc) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[] {"id", "title", "created", "createdThumb", "dt", "status"}) b.put(k, v.get(k));
        b.put("count", String.valueOf(v.getJSONObject("ballots").size()));
        b.put("url", "http://127.0.0.1:" + StubServer.PORT + "/h5/vote/" + v.getString("id"));
        b.put("voted", v.getJSONObject("ballots").containsKey(acc.getString("userId")) ? 1 : 0);
        b.put("isunread", 0);
        return b;
    }

    /** The account a page request is for: its user, role and session, as the app puts them on the page's address. */
    private static JSONObject account(StubServer s, String userId, String userType, String session) {
        for (Object x : AppCmds.array(s, "accounts")) {
            JSONObject a = (JSONObject) x;
            if (a.getString("userId").equals(userId) && a.getString("userType").equals(userType)
                    && session != null && session.equals(a.getString("session"))) return a;
        }
        return null;
    }

    // ------------------------------------------------------------------ questionnaires

    private static void questionnaires(StubServer s) {
        s.cmd("100712", r -> {                      // the questionnaires, newest first, paged by dt: 2 for one the account answered
            JSONObject acc = AppCmds.account(s, r);
            JSONArray items = new JSONArray();
            for (JSONObject q : newestFirst(AppCmds.array(s, "questionnaires"), "dt", r)) {
                JSONObject b = new JSONObject(true);
                for (String k : new String[] {"id", "title", "status", "dt", "url"}) b.put(k, q.get(k));
                if (acc != null && answerOf(q, acc) != null) b.put("status", 2);
                items.add(b);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("100713", r -> {                      // the account's reward records, newest first, paged by dt
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray mine = new JSONArray();
            for (Object x : AppCmds.array(s, "questionnaireRewards")) {
                if (((JSONObject) x).getIntValue("userId") == acc.getIntValue("userId")
                        && ((JSONObject) x).getIntValue("userType") == acc.getIntValue("userType")) mine.add(x);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", newestFirst(mine, "dt", r));
            return o;
        });
        // a questionnaire's page: its questions, one choice each (GET); its form posts the answers
        // (POST), which are kept with a reward record for the account
        s.route("/h5/q/", r -> {
            JSONObject q = find(s, "questionnaires", "id", r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\D", ""));
            if (q == null) return null;
            JSONArray questions = q.getJSONArray("questions");
            if ("POST".equals(r.method)) {
                JSONObject acc = account(s, r.param("UserId"), r.param("RoleType"), r.param("Session"));
                if (acc == null) return new StubServer.Reply(403, StubServer.fail("未登录"));
                if (q.getIntValue("status") != 1) return StubServer.fail("问卷已结束");
                if (answerOf(q, acc) != null) return StubServer.fail("您已经提交过了");
                JSONArray answers = new JSONArray();
                for (int i = 0; i < questions.size(); i++) {
                    String a = r.param("q" + i);
                    if (a == null || !a.matches("\\d+") || Integer.parseInt(a) >= questions.getJSONObject(i).getJSONArray("choices").size()) {
                        return StubServer.fail("请回答第" + (i + 1) + "题");
                    }
                    answers.add(Integer.parseInt(a));
                }
                JSONObject answer = new JSONObject(true);
                answer.put("userId", acc.getIntValue("userId"));
                answer.put("userType", acc.getIntValue("userType"));
                answer.put("answers", answers);
                answer.put("dt", System.currentTimeMillis());
                q.getJSONArray("answers").add(answer);
                JSONObject reward = new JSONObject(true);
                reward.put("userId", acc.getIntValue("userId"));
                reward.put("userType", acc.getIntValue("userType"));
                reward.put("title", q.getString("title") + "：" + q.getString("reward"));
                reward.put("status", "待发放");
                reward.put("dt", answer.getLongValue("dt"));
                AppCmds.array(s, "questionnaireRewards").add(reward);
                return StubServer.ok();
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(q.getString("title")).append("</title></head><body><form method=\"post\"><h3>")
                    .append(q.getString("title")).append("</h3>");
            for (int i = 0; i < questions.size(); i++) {
                JSONObject question = questions.getJSONObject(i);
                html.append("<p>").append(i + 1).append(". ").append(question.getString("title")).append("</p>");
                JSONArray choices = question.getJSONArray("choices");
                for (int j = 0; j < choices.size(); j++) {
                    html.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(j).append("\">")
                            .append(choices.getString(j)).append("</label><br>");
                }
            }
            hidden(html, r);
            return html.append("<button type=\"submit\">提交</button></form></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    private static JSONObject answerOf(JSONObject q, JSONObject acc) {
        for (Object x : q.getJSONArray("answers")) {
            JSONObject a = (JSONObject) x;
            if (a.getIntValue("userId") == acc.getIntValue("userId") && a.getIntValue("userType") == acc.getIntValue("userType")) return a;
        }
        return null;
    }

    // ------------------------------------------------------------------ 在线客服 (feedback)

    // the side menu's 在线客服: the account's earlier messages, oldest first, and a form to send one
    // (GET); the form posts it (POST) and it is kept under the account; an empty message is refused
    private static void suggestions(StubServer s) {
        s.route("/site/suggestion/index", r -> {
            JSONObject acc = account(s, r.param("UserId"), r.param("RoleType"), r.param("Session"));
            if (acc == null) return new StubServer.Reply(403, StubServer.fail("未登录"));
            JSONArray all = AppCmds.array(s, "suggestions");
            if ("POST".equals(r.method)) {
                String content = r.param("content");
                if (content == null || content.trim().isEmpty()) return StubServer.fail("请输入留言内容");
                JSONObject m = new JSONObject(true);
                m.put("userId", acc.getIntValue("userId"));
                m.put("userType", acc.getIntValue("userType"));
                m.put("content", content.trim());
                m.put("dt", System.currentTimeMillis());
                all.add(m);
                return StubServer.ok();
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body><h3>我的留言</h3><ul>");
            for (Object x : all) {
                JSONObject m = (JSONObject) x;
                if (m.getIntValue("userId") != acc.getIntValue("userId") || m.getIntValue("userType") != acc.getIntValue("userType")) continue;
                html.append("<li>").append(java.time.Instant.ofEpochMilli(m.getLongValue("dt")).atZone(java.time.ZoneId.systemDefault()).toLocalDate())
                        .append(" ").append(m.getString("content").replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
            }
            html.append("</ul><form method=\"post\"><textarea name=\"content\" placeholder=\"请输入您的意见或问题\"></textarea>");
            hidden(html, r);
            return html.append("<button type=\"submit\">提交</button></form></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Items newest first by their time key, paged as the app asks: newer (pullType 1) or older (2) than dt, size of them. */
    private static java.util.List<JSONObject> newestFirst(JSONArray all, String key, StubServer.Request r) {
        long dt = r.params.getLongValue("dt");
        boolean older = r.params.getIntValue("pullType") == 2;
        int size = r.params.getIntValue("size") > 0 ? r.params.getIntValue("size") : PAGE;
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (Object x : all) {
            long t = ((JSONObject) x).getLongValue(key);
            if (dt <= 0 || (older ? t < dt : t > dt)) list.add((JSONObject) x);
        }
        list.sort((p, q) -> Long.compare(q.getLongValue(key), p.getLongValue(key)));
        return list.subList(0, Math.min(size, list.size()));
    }

    // ------------------------------------------------------------------ scores and the growth tree

    private static void scores(StubServer s) {
        s.cmd("100131", r -> {                      // the scores of the account's child, newest first, paged by dt, of the exams and subjects searched for
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            String exams = r.param("categoryIds"), subjects = r.param("subjectIds");
            JSONArray items = new JSONArray();
            for (Object x : AppCmds.array(s, "scores")) {
                JSONObject sc = (JSONObject) x;
                if (sc.getIntValue("studentId") != acc.getIntValue("studentId")) continue;
                if (exams != null && !exams.isEmpty() && !("," + exams + ",").contains("," + sc.getString("categoryId") + ",")) continue;
                if (subjects != null && !subjects.isEmpty() && !("," + subjects + ",").contains("," + sc.getString("subjectId") + ",")) continue;
                items.add(sc);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", newestFirst(items, "dt", r));
            return o;
        });
        s.cmd("100135", r -> {                      // one subject's scores of the account's child over the term, oldest first
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray items = new JSONArray();
            for (JSONObject sc : scoresOf(s, acc, 1)) {
                if (sc.getString("subjectId").equals(r.param("subjectId"))) items.add(sc);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("100133", r -> {                      // the all-subject exams of the account's child, oldest first, each with its subjects' scores
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray items = new JSONArray();
            for (JSONObject sc : scoresOf(s, acc, 2)) {
                JSONObject d = new JSONObject(true);
                d.put("id", sc.getLongValue("id"));
                d.put("name", sc.getString("category"));
                d.put("total", sc.getFloatValue("score"));
                d.put("average", sc.getIntValue("average"));
                d.put("items", sc.getJSONArray("subjects"));
                items.add(d);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("100132", r -> {                      // what a search of the child's scores can pick: the exams and subjects it has scores of
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            java.util.Map<String, JSONObject> categories = new java.util.LinkedHashMap<>(), subjects = new java.util.LinkedHashMap<>();
            for (Object x : AppCmds.array(s, "scores")) {
                JSONObject sc = (JSONObject) x;
                if (sc.getIntValue("studentId") != acc.getIntValue("studentId")) continue;
                if (!categories.containsKey(sc.getString("categoryId"))) {
                    JSONObject c = new JSONObject(true);
                    c.put("id", sc.getLongValue("categoryId"));
                    c.put("name", sc.getString("category"));
                    c.put("type", sc.getIntValue("type"));
                    categories.put(sc.getString("categoryId"), c);
                }
                if (sc.getIntValue("type") == 1 && !subjects.containsKey(sc.getString("subjectId"))) {
                    JSONObject sub = new JSONObject(true);
                    sub.put("id", sc.getLongValue("subjectId"));
                    sub.put("name", sc.getString("subject"));
                    subjects.put(sc.getString("subjectId"), sub);
                }
            }
            JSONObject o = AppCmds.answer(r);
            o.put("categories", new JSONArray(new java.util.ArrayList<Object>(categories.values())));
            o.put("subjects", new JSONArray(new java.util.ArrayList<Object>(subjects.values())));
            return o;
        });
        s.cmd("100134", r -> {                      // 提醒老师发布: the parent's request, kept for the teachers of the child's class
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray teachers = new JSONArray();
            for (Object x : AppCmds.array(s, "people")) {
                JSONObject p = (JSONObject) x;
                if (p.getIntValue("userType") == 1 && p.getJSONArray("classIds").contains(acc.getIntValue("classId"))) teachers.add(p.getIntValue("id"));
            }
            JSONObject notice = new JSONObject(true);
            notice.put("userId", acc.getIntValue("userId"));
            notice.put("userType", acc.getIntValue("userType"));
            notice.put("studentId", acc.getIntValue("studentId"));
            notice.put("classId", acc.getIntValue("classId"));
            notice.put("teacherIds", teachers);
            notice.put("dt", System.currentTimeMillis());
            AppCmds.array(s, "scoreNotices").add(notice);
            return AppCmds.answer(r);
        });
        // the growth tree (成长树): the stored records of the account's child, or, for a teacher, of the
        // children of the class the page names, newest first; and the link to 成长留言板
        s.route("/site/growtree/index", r -> {
            JSONObject acc = account(s, r.param("UserId"), r.param("RoleType"), r.param("Session"));
            if (acc == null) return new StubServer.Reply(403, StubServer.fail("未登录"));
            int classId = r.params.getIntValue("classId");
            java.util.Map<Integer, String> children = new java.util.LinkedHashMap<>();
            for (Object x : AppCmds.array(s, "people")) {
                JSONObject p = (JSONObject) x;
                boolean shown = acc.getIntValue("userType") == 1
                        ? acc.getJSONArray("classIds").contains(classId) && p.getJSONArray("classIds").contains(classId)
                        : p.getIntValue("studentId") == acc.getIntValue("studentId");
                if (shown && p.getIntValue("userType") == 2) children.put(p.getIntValue("studentId"), p.getString("stuName"));
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>成长树</title></head><body>");
            for (java.util.Map.Entry<Integer, String> child : children.entrySet()) {
                html.append("<h3>").append(child.getValue()).append("的成长树</h3><ul>");
                java.util.List<JSONObject> records = new java.util.ArrayList<>();
                for (Object x : AppCmds.array(s, "growthRecords")) {
                    if (((JSONObject) x).getIntValue("studentId") == child.getKey()) records.add((JSONObject) x);
                }
                records.sort((p, q) -> Long.compare(q.getLongValue("dt"), p.getLongValue("dt")));
                for (JSONObject g : records) {
                    html.append("<li>").append(java.time.Instant.ofEpochMilli(g.getLongValue("dt")).atZone(java.time.ZoneId.systemDefault()).toLocalDate())
                            .append(" ").append(g.getString("kind")).append("：").append(g.getString("text")).append("</li>");
                }
                html.append("</ul>");
            }
            // 成长留言板: the comments and flowers, through the app's bridge (call type 21)
            JSONObject board = new JSONObject(true);
            board.put("type", "21");
            link(html, "call/", board, "成长留言板");
            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
        s.cmd("50006", r -> {                       // 收藏到成长树: a record of the chosen kind (tagId) for the account's child
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            if (acc.getIntValue("studentId") == 0) return StubServer.fail("没有可收藏成长记录的孩子");
            String[] kinds = {"教育心得", "成长里程碑", "难忘瞬间", "学习轨迹"};
            int tag = r.params.getIntValue("tagId");
            if (tag < 1 || tag > kinds.length) return StubServer.fail("请选择成长树分类");
            // the text sent, or (a class circle post, infoType 8, sent without it) the post's own
            String text = r.param("content") != null && !r.param("content").isEmpty() ? r.param("content") : r.param("title");
            JSONObject post = r.params.getIntValue("infoType") == 8 ? find(s, "classCircles", "id", r.param("infoId")) : null;
            if ((text == null || text.isEmpty()) && post != null) text = post.getString("content");
            JSONObject g = new JSONObject(true);
            g.put("studentId", acc.getIntValue("studentId"));
            g.put("kind", kinds[tag - 1]);
            g.put("text", text == null ? "" : text);
            g.put("dt", System.currentTimeMillis());
            g.put("infoType", r.params.getIntValue("infoType"));
            g.put("infoId", r.param("infoId"));
            AppCmds.array(s, "growthRecords").add(g);
            JSONObject o = AppCmds.answer(r);
            o.put("msg", "已收藏到成长树");
            return o;
        });
    }

    /** The scores of the account's child of this type (1 one subject, 2 all subjects), oldest first. */
    private static java.util.List<JSONObject> scoresOf(StubServer s, JSONObject acc, int type) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (Object x : AppCmds.array(s, "scores")) {
            JSONObject sc = (JSONObject) x;
            if (sc.getIntValue("studentId") == acc.getIntValue("studentId") && sc.getIntValue("type") == type) list.add(sc);
        }
        list.sort((p, q) -> Long.compare(p.getLongValue("dt"), q.getLongValue("dt")));
        return list;
    }

    // ------------------------------------------------------------------ found / study CP apps

    private static void cps(StubServer s) {
        s.cmd("10081", r -> {                       // the CP apps for the account's role, with the banners
            JSONObject acc = AppCmds.account(s, r);
            JSONArray items = new JSONArray();
            for (Object x : AppCmds.array(s, "cpApps")) {
                JSONObject c = (JSONObject) x;
                if (acc == null || c.getJSONArray("userTypes").contains(acc.getIntValue("userType"))) items.add(cp(c));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            o.put("advertisements", AppCmds.array(s, "cpAds"));
            return o;
        });
        s.cmd("10083", r -> {                       // one CP app's details
            JSONObject c = find(s, "cpApps", "id", r.param("id"));
            if (c == null) return StubServer.fail("应用不存在");
            JSONObject o = AppCmds.answer(r);
            o.putAll(cp(c));
            for (String k : new String[] {"desc", "direction", "provider", "serviceTel", "bgimage", "price", "experienceType", "screenshots", "cxperienceUrl"}) {
                if (c.containsKey(k)) o.put(k, c.get(k));
            }
            return o;
        });
        s.cmd("10084", r -> {                       // entering a CP app: a one-time code for it (errorCode 5: no such app); none named: a website's login (SchoolSiteApi)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject c = find(s, "cpApps", "appId", r.param("id"));
            JSONObject o = AppCmds.answer(r);
            if (r.param("id") == null || r.param("id").isEmpty()) {
                String code = enterCode(s, acc, "web login");
                o.put("errorCode", 0);
                o.put("ECode", code);
                o.put("token", code);
                return o;
            }
            if (c == null) {
                o.put("errorCode", 5);
                return o;
            }
            String code = enterCode(s, acc, "app " + c.getString("appId"));
            o.put("errorCode", 0);
            o.put("ECode", code);
            o.put("token", code);
            o.put("packagename", c.getString("packagename"));
            o.put("start", c.getString("start"));
            o.put("url", c.getString("url"));
            return o;
        });
        s.cmd("10082", r -> {                       // entering a page: an activity's (type 100) or a CP app's, with a one-time code
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            String url;
            if ("100".equals(r.param("type"))) {
                JSONObject a = find(s, "activities", "id", r.param("id"));
                if (a == null) return StubServer.fail("活动不存在");
                url = a.getString("url");
            } else {
                String id = r.param("id");
                JSONObject c = id == null || id.isEmpty() ? find(s, "cpApps", "appId", r.param("type")) : find(s, "cpApps", "id", id);
                if (c == null) return StubServer.fail("应用不存在");
                url = c.getString("url") == null || c.getString("url").isEmpty() ? c.getString("cxperienceUrl") : c.getString("url");
                if (url == null) return StubServer.fail("应用没有网页");
            }
            JSONObject o = AppCmds.answer(r);
            o.put("url", withToken(url, enterCode(s, acc, "page " + url)));
            return o;
        });
        s.cmd("10088", r -> {                       // the study stage of the account's child: its courses (banners) and template
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject stage = s.store.getJSONObject("cpStage");
            JSONObject o = AppCmds.answer(r);
            o.put("template", stage == null ? "0_none" : stage.getString("template"));
            o.put("items", stage == null ? new JSONArray() : stage.getJSONArray("items"));
            return o;
        });
        s.cmd("10089", r -> {                       // the account's study records, newest first (size of them)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray items = new JSONArray();
            int size = r.params.getIntValue("size") > 0 ? r.params.getIntValue("size") : PAGE;
            JSONArray all = AppCmds.array(s, "cpScores");
            for (int i = all.size() - 1; i >= 0 && items.size() < size; i--) {
                JSONObject x = all.getJSONObject(i);
                if (acc.getString("userId").equals(x.getString("userId"))) items.add(x);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("10090", r -> {                       // the businesses a CP app can be ordered with
            JSONObject c = find(s, "cpApps", "id", r.param("id"));
            JSONObject o = AppCmds.answer(r);
            o.put("items", c == null || c.getJSONArray("businesses") == null ? new JSONArray() : c.getJSONArray("businesses"));
            return o;
        });
    }

    private static JSONObject cp(JSONObject c) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[] {"id", "appId", "name", "thumb", "ages", "type", "packagename", "start", "startClass", "url", "isPay", "status"}) {
            if (c.containsKey(k)) b.put(k, c.get(k));
        }
        // the found page reads the app's package and screen under these names
        b.put("packageName", c.getString("packagename"));
        b.put("startActivity", c.getString("start"));
        b.put("users", c.getIntValue("users"));
        return b;
    }

    /** A one-time code with which the app (or page) acc enters: kept, so the app's side can check it. */
    private static String enterCode(StubServer s, JSONObject acc, String what) {
        String code = java.util.UUID.randomUUID().toString().replace("-", "");
        JSONObject e = new JSONObject(true);
        e.put("code", code);
        e.put("userId", acc.getString("userId"));
        e.put("what", what);
        AppCmds.array(s, "cpEnterCodes").add(e);
        return code;
    }

    /** The address with the one-time code (token) added. */
    private static String withToken(String url, String code) {
        return url + (url.contains("?") ? "&" : "?") + "token=" + code;
    }

    // ------------------------------------------------------------------ a CP app's site (an outside server's stand-in)

    // a web CP app's page, /h5/cp/<appId>.html, as its address comes with the one-time code (token) of
    // cmd 10082 (given for this page) or 10084 (given for this app): the app as stored and the account
    // the code was given to; the code is used up; a missing or unknown one is refused
    private static void cpSite(StubServer s) {
        s.route("/h5/cp/", r -> {
            JSONObject c = find(s, "cpApps", "appId", r.path.substring("/h5/cp/".length()).replaceFirst("\\.html$", ""));
            if (c == null) return null;
            JSONObject code = null;
            for (Object x : AppCmds.array(s, "cpEnterCodes")) {
                JSONObject e = (JSONObject) x;
                String what = e.getString("what");
                boolean forThis = ("app " + c.getString("appId")).equals(what)
                        || what.startsWith("page ") && r.path.equals(java.net.URI.create(what.substring(5)).getPath());
                if (e.getString("code").equals(r.param("token")) && forThis && !e.getBooleanValue("used")) code = e;
            }
            JSONObject acc = code == null ? null : find(s, "accounts", "userId", code.getString("userId"));
            if (acc == null) {
                return new StubServer.Reply(403, ("<html><head><meta charset=\"utf-8\"><title>" + c.getString("name")
                        + "</title></head><body><p>登录凭证无效，请从应用重新进入</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            code.put("used", true);
            return ("<html><head><meta charset=\"utf-8\"><title>" + c.getString("name") + "</title></head><body><h3>" + c.getString("name")
                    + "</h3><p>" + c.getString("desc") + "</p><p>" + acc.getString("username") + "（" + acc.getString("account")
                    + "）已进入</p></body></html>").getBytes(StandardCharsets.UTF_8);
        });
    }

    // ------------------------------------------------------------------ 专题 (a banner's topic page)

    // the found page's banner (cpAds) opens its topic's page at the banner's address: its name and picture
    private static void topics(StubServer s) {
        s.route("/h5/topic/", r -> {
            for (Object x : AppCmds.array(s, "cpAds")) {
                JSONObject ad = (JSONObject) x;
                if (!r.path.equals(java.net.URI.create(ad.getString("url")).getPath())) continue;
                return ("<html><head><meta charset=\"utf-8\"><title>" + ad.getString("name") + "</title></head><body><h3>" + ad.getString("name")
                        + "</h3><img src=\"" + ad.getString("thumb") + "\"></body></html>").getBytes(StandardCharsets.UTF_8);
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ activities (活动)

    private static void activities(StubServer s) {
        s.cmd("10076", r -> {                       // the activities, newest first: pageSize of them, older than dt unless it is 0
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            java.util.List<JSONObject> all = new java.util.ArrayList<>();
            for (Object x : AppCmds.array(s, "activities")) all.add((JSONObject) x);
            all.sort((a, b) -> Long.compare(b.getLongValue("updateTime"), a.getLongValue("updateTime")));
            long dt = r.params.getLongValue("dt");
            int size = r.params.getIntValue("pageSize") > 0 ? r.params.getIntValue("pageSize") : PAGE;
            long now = System.currentTimeMillis();
            JSONArray items = new JSONArray();
            for (JSONObject a : all) {
                if (items.size() >= size) break;
                if (dt > 0 && a.getLongValue("updateTime") > dt) continue;
                JSONObject b = new JSONObject(true);
                b.putAll(a);
                // 1 running, 2 over, 3 not started yet: from its times
                b.put("state", now < a.getLongValue("start") ? 3 : now > a.getLongValue("end") ? 2 : 1);
                items.add(b);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
    }

    // ------------------------------------------------------------------ an activity's page

    // an activity's page at its address, as 10082 hands it with a one-time code (token): the activity
    // as stored; one that needs a login is shown only with a code given for its page
    private static void activityPages(StubServer s) {
        s.route("/h5/activity/", r -> {
            for (Object x : AppCmds.array(s, "activities")) {
                JSONObject a = (JSONObject) x;
                if (!r.path.equals(java.net.URI.create(a.getString("url")).getPath())) continue;
                JSONObject code = find(s, "cpEnterCodes", "code", r.param("token"));
                if (a.getIntValue("needLogin") == 1 && (code == null || !("page " + a.getString("url")).equals(code.getString("what")))) {
                    return new StubServer.Reply(403, StubServer.fail("未登录"));
                }
                java.time.ZoneId zone = java.time.ZoneId.systemDefault();
                return ("<html><head><meta charset=\"utf-8\"><title>" + a.getString("title") + "</title></head><body><h3>" + a.getString("title")
                        + "</h3><p>" + a.getString("category") + " " + java.time.Instant.ofEpochMilli(a.getLongValue("start")).atZone(zone).toLocalDate()
                        + " 至 " + java.time.Instant.ofEpochMilli(a.getLongValue("end")).atZone(zone).toLocalDate() + "</p><p>" + a.getString("desc")
                        + "</p><p>" + a.getString("push") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ 课程表 (timetables)

    // the 课程表 tool: for each class of the account the address names, its timetable (the store's
    // timetables), day by day; a class without one is said to have none
    private static void timetables(StubServer s) {
        s.route("/site/courseschedule/index", r -> {
            JSONObject acc = account(s, r.param("UserId"), r.param("RoleType"), r.param("Session"));
            if (acc == null) return new StubServer.Reply(403, StubServer.fail("未登录"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>课程表</title></head><body>");
            for (Object id : acc.getJSONArray("classIds")) {
                JSONObject c = find(s, "classes", "classId", String.valueOf(id)), t = find(s, "timetables", "classId", String.valueOf(id));
                html.append("<h3>").append(c == null ? id : c.getString("className")).append("</h3>");
                if (t == null) html.append("<p>暂无课程表</p>");
                for (Object d : t == null ? new JSONArray() : t.getJSONArray("days")) {
                    JSONObject day = (JSONObject) d;
                    html.append("<p>").append(day.getString("day")).append("：").append(String.join(" ", day.getJSONArray("lessons").toJavaList(String.class))).append("</p>");
                }
            }
            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The element of a store array whose key has this value (compared as text). */
    static JSONObject find(StubServer s, String array, String key, String value) {
        if (value == null) return null;
        for (Object x : AppCmds.array(s, array)) {
            JSONObject o = (JSONObject) x;
            if (value.equals(o.getString(key))) return o;
        }
        return null;
    }
}
