// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The help chat shown by the app's WebView (AyudaActivity) at GET /webview/chat.
 * Messages live in "chat_messages" [{id, conversation, from: "user"|"agent", text}]. The agent
 * answers with the help article whose title shares the most words with the question.
 */
final class ChatRoutes {
    private ChatRoutes() {}

    static void register(Router r) {
        r.get("/webview/chat", (req, store) -> Response.html(PAGE));
        r.get("/webview/chat/messages", ChatRoutes::messages);
        r.post("/webview/chat/messages", ChatRoutes::send);
    }

    static Response messages(Request req, Store store) {
        return Response.ok(conversation(store, req.query("conversation")));
    }

    /** Body {conversation, text}: stores the question and the agent's answer. */
    static Response send(Request req, Store store) {
        JsonObject body = req.json();
        if (!body.has("conversation") || !body.has("text") || body.get("text").getAsString().isBlank()) {
            return Response.message(400, "Escribe un mensaje");
        }
        String conversation = body.get("conversation").getAsString();
        String text = body.get("text").getAsString();
        store.add("chat_messages", message(conversation, "user", text));
        store.add("chat_messages", message(conversation, "agent", answer(store, text)));
        return Response.ok(conversation(store, conversation));
    }

    private static JsonObject conversation(Store store, String conversation) {
        JsonArray list = new JsonArray();
        store.findAll("chat_messages", "conversation", conversation).forEach(list::add);
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.add("messages", list);
        return out;
    }

    private static JsonObject message(String conversation, String from, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("conversation", conversation);
        m.addProperty("from", from);
        m.addProperty("text", text);
        return m;
    }

    private static String answer(Store store, String question) {
        String best = null;
        int bestScore = 0;
        String[] words = question.toLowerCase(Locale.ROOT).split("\\W+");
        JsonObject help = store.object("help");
        if (help.has("categories")) {
            for (JsonElement c : help.getAsJsonArray("categories")) {
                for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("sub_categories")) {
                    for (JsonElement m : sub.getAsJsonObject().getAsJsonArray("list")) {
                        String title = m.getAsJsonObject().get("title").getAsString().toLowerCase(Locale.ROOT);
                        int score = 0;
                        for (String w : words) if (w.length() >= 4 && title.contains(w)) score++;
                        if (score > bestScore) {
                            bestScore = score;
                            best = m.getAsJsonObject().get("description").getAsString();
                        }
                    }
                }
            }
        }
        return best != null ? best : "Gracias por escribirnos. Un asesor te responderá en breve.";
    }

    private static final String PAGE = """
            <!DOCTYPE html>
            <html lang="es"><head><meta charset="utf-8">
            <meta name="viewport" content="width=device-width, initial-scale=1">
            <title>Chat de ayuda</title>
            <style>
            body{font-family:sans-serif;margin:0;display:flex;flex-direction:column;height:100vh}
            #log{flex:1;overflow:auto;padding:8px}
            .m{margin:4px 0;padding:6px 10px;border-radius:10px;max-width:80%}
            .user{background:#e0d4f5;margin-left:auto}.agent{background:#eee}
            form{display:flex;padding:8px;gap:6px}input{flex:1}
            </style></head>
            <body>
            <h3 style="margin:8px">Chat de ayuda</h3>
            <div id="log"></div>
            <form id="f"><input id="t" placeholder="Escribe tu pregunta" autocomplete="off"><button>Enviar</button></form>
            <script>
            var conv = localStorage.getItem('conversation');
            if (!conv) { conv = 'c' + Date.now() + Math.floor(Math.random() * 1e6); localStorage.setItem('conversation', conv); }
            function show(r) {
              var log = document.getElementById('log'); log.innerHTML = '';
              r.messages.forEach(function (m) {
                var d = document.createElement('div'); d.className = 'm ' + m.from; d.textContent = m.text; log.appendChild(d);
              });
              log.scrollTop = log.scrollHeight;
            }
            fetch('/webview/chat/messages?conversation=' + encodeURIComponent(conv)).then(function (r) { return r.json(); }).then(show);
            document.getElementById('f').onsubmit = function (e) {
              e.preventDefault();
              var t = document.getElementById('t'); if (!t.value.trim()) return;
              fetch('/webview/chat/messages', {method: 'POST', headers: {'Content-Type': 'application/json'},
                body: JSON.stringify({conversation: conv, text: t.value})}).then(function (r) { return r.json(); }).then(show);
              t.value = '';
            };
            </script>
            </body></html>
            """;
}
