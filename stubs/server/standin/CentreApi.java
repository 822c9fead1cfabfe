/*
 * Registers StandInServer handlers for the account centre, all keyed by the call's "act" or "uid".
 * Profile info lives in each Account's info map. E-mail binding and unbinding are two-step: a
 * *_YZM call sends a code, and the matching *Code call checks it through codeError, so it fails
 * unless a code for that address was sent first. Mailboxes are kept per uid and created lazily,
 * with a welcome mail, by any handler or by send that touches them.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;
import static standin.StandInServer.reply;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK server's account centre: the user info, the e-mail binding with codes, the mailbox
 * with its unread check, and the fans page that init's is_fanurl names.
 */
public class CentreApi {
    /** The user info's fields, as doSetInfo takes them and doSelectInfo answers them. */
    static final String[] INFO = {"name", "gender", "birthday", "area", "crea_num", "communication_type",
            "address", "tel", "third_name", "email"};

    /** One mail; status 0 unread, 1 once its content was read. */
    public static class Mail {
        public final int id;
        public final String title;
        public final String content;
        /**
         * Fixed when the mail is built, so a mailbox created lazily shows its welcome mail dated
         * at first access.
         */
        public final String times = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        /**
         * Only customerMsgContent changes this, from 0 to 1; nothing sets a mail back to unread.
         */
        public int status;

        Mail(int id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    /** uid → that account's mails; a welcome mail is put in the first time the mailbox is asked for. */
    public final Map<String, List<Mail>> mailboxes = new ConcurrentHashMap<>();
    /**
     * Shared by welcome and sent mails, so ids are unique across all mailboxes; the first mailbox
     * ever touched gets welcome mail 1.
     */
    private final AtomicInteger nextMailId = new AtomicInteger(1);
    private final StandInServer server;

    CentreApi(StandInServer server) {
        this.server = server;
        server.putFile("/fans", new StandInServer.Raw("text/html; charset=utf-8",
                "<html><body><h1>Fans page</h1><p>News and events of the game.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));

        server.on("doSelectInfo", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            if (a == null) {
                return fail("unknown account");
            }
            // Each INFO field comes from the account's info map, else "", except name, which falls
            // back to a.name: a fresh account answers its login name and "" for gender.
            Map<String, Object> info = map("account", a.account);
            for (String field : INFO) {
                info.put(field, a.info.getOrDefault(field, "name".equals(field) ? a.name : ""));
            }
            return ok(info);
        });
        server.on("doSetInfo", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            if (a == null) {
                return fail("unknown account");
            }
            for (String field : INFO) {
                // Only fields present in the call are written, so a partial update keeps the rest;
                // a field sent empty is stored as "".
                if (call.params.containsKey(field)) {
                    a.info.put(field, call.get(field));
                }
            }
            // An empty name still clears info's name above, yet leaves a.name, so login data keeps
            // the old name while doSelectInfo answers "".
            if (!call.get("name").isEmpty()) {
                a.name = call.get("name");
            }
            return ok(map());
        });

        server.on("EmailState", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            return a == null ? fail("unknown account") : ok(map("email", a.email, "phone", ""));
        });
        server.on("BingDingEmail_YZM", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            String email = call.get("email");
            if (a == null) {
                return fail("unknown account");
            }
            // One address per account: AppclearBindEmailCode must clear it before another can be
            // bound.
            if (!a.email.isEmpty()) {
                return fail("an e-mail is already bound");
            }
            if (!email.contains("@")) {
                return fail("invalid e-mail");
            }
            // Case-insensitive across every account; the caller's own address is empty here, so it
            // never matches itself.
            for (StandInServer.Account other : server.accounts.values()) {
                if (email.equalsIgnoreCase(other.email)) {
                    return fail("this e-mail is bound to another account");
                }
            }
            server.sendCode(email);
            return ok(map());
        });
        server.on("BingDingEmailCode", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            // Checks run in order and stop at the first failure; the address's format and
            // uniqueness are not checked again here, and codeError looks the code up by e-mail
            // alone.
            String error = a == null ? "unknown account" : !a.email.isEmpty() ? "an e-mail is already bound" : codeError(call);
            if (error != null) {
                return fail(error);
            }
            a.email = call.get("email");
            return ok(map());
        });
        server.on("AppclearBindEmail_YZM", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            if (a == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(call.get("email"))) {
                return fail("this e-mail is not bound to the account");
            }
            server.sendCode(call.get("email"));
            return ok(map());
        });
        server.on("AppclearBindEmailCode", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            if (a == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(call.get("email"))) {
                return fail("this e-mail is not bound to the account");
            }
            String error = codeError(call);
            if (error != null) {
                return fail(error);
            }
            a.email = "";
            return ok(map());
        });

        server.on("customerMsgList", call -> {
            if (server.byUid(call.get("uid")) == null) {
                return fail("unknown uid");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            // A uid with no mailbox yet gets one here, so its first list holds the unread welcome
            // mail.
            for (Mail m : mailbox(call.get("uid"))) {
                list.add(map("id", m.id, "title", encode(m.title), "times", m.times, "status", m.status));
            }
            return ok(list);
        });
        server.on("customerMsgContent", call -> {
            Mail m = mail(call);
            if (m == null) {
                return fail("no such mail");
            }
            // Reading marks the mail read; reading it again answers the same content.
            m.status = 1;
            return ok(map("times", m.times, "content", encode(m.content)));
        });
        server.on("customerMsgHide", call -> {
            Mail m = mail(call);
            if (m == null) {
                return fail("no such mail");
            }
            // The mail is removed outright, so a later read or hide of its id answers "no such
            // mail".
            mailbox(call.get("uid")).remove(m);
            return ok(map());
        });
        server.on("customerRef", call -> {
            if (server.byUid(call.get("uid")) == null) {
                // Answers 10 for an unknown uid, 1 as soon as one unread mail is found, else 0; a
                // new uid's first check answers 1 because of the welcome mail.
                return reply(10, "unknown uid", map());
            }
            for (Mail m : mailbox(call.get("uid"))) {
                if (m.status == 0) {
                    return reply(1, "unread mail", map());
                }
            }
            return reply(0, "no unread mail", map());
        });
    }

    /** Puts a new unread mail in the account's mailbox; content is HTML. */
    public Mail send(String uid, String title, String content) {
        // The uid is not checked; a uid without a mailbox gets the welcome mail first, then this
        // one.
        Mail m = new Mail(nextMailId.getAndIncrement(), title, content);
        mailbox(uid).add(m);
        return m;
    }

    private List<Mail> mailbox(String uid) {
        // computeIfAbsent on the ConcurrentHashMap builds the welcome mail once per uid; the
        // copy-on-write list lets handlers loop over a mailbox while another adds or removes
        // mails.
        return mailboxes.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>(List.of(new Mail(nextMailId.getAndIncrement(),
                "Welcome", "<p>Welcome to the game! Your gifts are waiting in the <b>gift</b> menu.</p>"))));
    }

    /** The mail "id" of the account "uid", or null. */
    private Mail mail(StandInServer.Call call) {
        // Checked before mailbox() so an unknown uid never gets a mailbox created.
        if (server.byUid(call.get("uid")) == null) {
            return null;
        }
        for (Mail m : mailbox(call.get("uid"))) {
            // Compared as text, so an id of "07" doesn't find mail 7.
            if (String.valueOf(m.id).equals(call.get("id"))) {
                return m;
            }
        }
        return null;
    }

    /** null when "code" is the one last sent to "email" (which it then uses up), else why not. */
    private String codeError(StandInServer.Call call) {
        String sent = server.sentCodes.get(call.get("email"));
        if (sent == null || !sent.equals(call.get("code"))) {
            return "wrong code";
        }
        // Used up only on a match; a wrong code leaves the sent one valid for another try.
        server.sentCodes.remove(call.get("email"));
        return null;
    }

    private static String encode(String text) {
        // Form encoding: "Welcome back" becomes "Welcome+back" and "<p>" becomes "%3Cp%3E".
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
