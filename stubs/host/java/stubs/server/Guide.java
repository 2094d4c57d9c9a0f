/*
 * Reads the data files once and indexes the items by id. It counts how many items name each
 * category id, and the taxonomy lists report these numbers as term counts. It also gathers every
 * image path in the data, plus one icon per term, so that isUpload can tell which upload paths
 * exist. Feeds, details and calendars pick items by tipo and reshape them through section,
 * calendarItem or day; an item with a club uses the club's map and municipio. Dates come from each
 * item's when rule, which runsOn reads as ';'-separated parts: daily, weekly with weekday numbers
 * (0 = Sunday), in with day offsets from today, or range with two inclusive offsets.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The guide's content for the replacement server (the guide's WordPress sites and JSON feeds can't
 * be reached here). Every feed, taxonomy list, detail, calendar and daily menu is built from the
 * items in data/guide.json and data/taxonomies.json; calendars and menus are worked out for the
 * day asked for.
 */
final class Guide {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String UPLOADS = "wp-content/uploads/";

    /** Feed file name to the section types (tipo) it lists. */
    private static final Map<String, List<Integer>> FEEDS = Map.of(
            "posts", List.of(1), "playas-y-calas", List.of(2), "fiestas", List.of(3, 8), "restaurantes", List.of(4),
            "guia-ibiza", List.of(5), "agenda-ibiza", List.of(6), "agenda", List.of(6), "consciente", List.of(7));
    /** REST route to the section types whose details it answers. */
    private static final Map<String, List<Integer>> ROUTES = Map.of(
            "lugares_dir_ltg", List.of(1), "playas_dir_ltg", List.of(2), "posts", List.of(0, 3, 6, 7),
            "restaurantes_dir_ltg", List.of(4), "negocios_dir_ltg", List.of(5), "salas_dir_ltg", List.of(8));

    private final List<JsonObject> items = new ArrayList<>();
    private final Map<Integer, JsonObject> byId = new HashMap<>();
    private final JsonObject taxonomies;
    private final Map<String, Integer> counts = new HashMap<>();
    private final Set<String> uploads = new HashSet<>();
    final JsonObject ads;
    final String css;

    Guide(Path dir) throws IOException {
        JsonObject guide = read(dir.resolve("guide.json"));
        for (JsonElement e : guide.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            items.add(item);
            byId.put(item.get("id").getAsInt(), item);
            for (String token : tokens(item)) {
                counts.merge(token, 1, Integer::sum);
            }
        }
        taxonomies = read(dir.resolve("taxonomies.json"));
        ads = read(dir.resolve("ads.json"));
        ads.remove("_comment");
        css = Files.readString(dir.resolve("app-style.css"));
        collectUploads(guide);
        collectUploads(ads);
        for (String taxonomy : taxonomies.keySet()) {
            if (!taxonomy.startsWith("_")) {
                for (JsonElement term : taxonomies.getAsJsonArray(taxonomy)) {
                    uploads.add("app-icons/" + slug(str(term.getAsJsonObject(), "name")) + ".png");
                }
            }
        }
    }

    static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An uploads path named anywhere in the data (relative, or inside a full URL). */
    boolean isUpload(String path) {
        return uploads.contains(path);
    }

    private void collectUploads(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(entry -> collectUploads(entry.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::collectUploads);
        } else if (e.isJsonPrimitive()) {
            String s = e.getAsString();
            if (s.matches("[^ ]+\\.(jpg|jpeg|png|gif)")) {
                int at = s.indexOf(UPLOADS);
                uploads.add(at >= 0 ? s.substring(at + UPLOADS.length()) : s);
            }
        }
    }

    // ---- feeds -------------------------------------------------------------------------------

    JsonObject feed(String name) {
        List<Integer> types = FEEDS.get(name);
        if (types == null) {
            return null;
        }
        JsonArray sections = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonObject item : items) {
            if (types.contains(tipo(item))) {
                sections.add(section(item));
                if (flag(item, "featured")) {
                    featured.add(section(item));
                }
            }
        }
        return Reply.obj("sections", sections, "featured", featured, "categories", types.contains(7) ? terms("consciente_cat") : null);
    }

    JsonObject home(LocalDate today) {
        JsonArray featured = new JsonArray();
        JsonArray news = new JsonArray();
        for (JsonObject item : items) {
            if ("featured".equals(str(item, "home"))) {
                featured.add(section(item));
            } else if ("news".equals(str(item, "home"))) {
                news.add(section(item));
            }
        }
        return Reply.obj("featured", featured, "news", news, "plans", events(today, today, false));
    }

    /** agenda.php: the schedule items of one category (all of them for none), soonest first. */
    JsonObject agenda(String category, LocalDate today) {
        boolean all = category == null || category.isEmpty() || category.equals("null");
        if (!all && term(category) == null) {
            return null;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (tipo(item) == 6 && (all || tokens(item).contains(category))) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparing(item -> {
            LocalDate next = nextDate(item, today);
            return next == null ? LocalDate.MAX : next;
        }));
        JsonArray sections = new JsonArray();
        found.forEach(item -> sections.add(section(item)));
        return Reply.obj("sections", sections);
    }

    // ---- taxonomies --------------------------------------------------------------------------

    /** A WordPress taxonomy list (terms with parent and count), one page of per_page terms. */
    JsonArray taxonomy(String name, int perPage, int page) {
        JsonArray all = name.startsWith("_") ? null : terms(name);
        if (all == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonArray terms(String taxonomy) {
        if (!taxonomies.has(taxonomy)) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : taxonomies.getAsJsonArray(taxonomy)) {
            JsonObject data = e.getAsJsonObject();
            String slug = slug(str(data, "name"));
            // description is always empty here, unlike WordPress term lists, which return each
            // term's own description.
            out.add(Reply.obj("id", data.get("id"), "count", counts.getOrDefault(data.get("id").getAsString(), 0), "description", "",
                    "link", "https://travelguide.example/" + taxonomy + "/" + slug + "/", "name", data.get("name"), "slug", slug,
                    "taxonomy", taxonomy, "parent", data.get("parent"), "icon", "https://travelguide.example/" + UPLOADS + "app-icons/" + slug + ".png"));
        }
        return out;
    }

    private JsonObject term(String id) {
        for (String taxonomy : taxonomies.keySet()) {
            if (!taxonomy.startsWith("_")) {
                for (JsonElement e : taxonomies.getAsJsonArray(taxonomy)) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    JsonArray zonas() {
        return terms("zonas");
    }

    // ---- calendars and menus -----------------------------------------------------------------

    /** calendario-eventos: the events (and, with parties, the parties) running on that day. */
    JsonArray events(LocalDate day, LocalDate today, boolean parties) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if ((tipo(item) == 6 || parties && tipo(item) == 3) && runsOn(str(item, "when"), day, today)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparing(Guide::startKey));
        JsonArray out = new JsonArray();
        found.forEach(item -> out.add(calendarItem(item)));
        return out;
    }

    /** calendario-fiestas: the clubs with parties on that day, each with its parties. */
    JsonArray parties(LocalDate day, LocalDate today) {
        Map<String, JsonObject> clubs = new TreeMap<>();
        for (JsonObject party : items) {
            if (tipo(party) == 3 && runsOn(str(party, "when"), day, today)) {
                JsonObject club = club(party);
                JsonObject row = clubs.computeIfAbsent(str(club, "title"), k -> {
                    JsonObject c = calendarItem(club);
                    c.add("fiestas", new JsonArray());
                    return c;
                });
                row.getAsJsonArray("fiestas").add(day(party, null));
            }
        }
        JsonArray out = new JsonArray();
        clubs.values().forEach(out::add);
        return out;
    }

    /** menu-del-dia: the restaurants with a menu on that day, and the zones they are in. */
    JsonObject menus(LocalDate day) {
        JsonArray sections = new JsonArray();
        Map<String, Integer> inZone = new HashMap<>();
        for (JsonObject item : items) {
            List<JsonObject> menus = menusOn(item, day);
            if (!menus.isEmpty()) {
                JsonObject section = section(item);
                for (int i = 0; i < menus.size() && i < 3; i++) {
                    JsonObject menu = menus.get(i).deepCopy();
                    menu.remove("days");
                    menu.addProperty("fecha_fin", day.format(DAY));
                    section.add("menu_" + (i + 1), menu);
                }
                sections.add(section);
                tokens(item).forEach(t -> inZone.merge(t, 1, Integer::sum));
            }
        }
        JsonArray zones = terms("zonas");
        zones.forEach(z -> z.getAsJsonObject().addProperty("count", inZone.getOrDefault(z.getAsJsonObject().get("id").getAsString(), 0)));
        return Reply.obj("sections", sections, "categories", zones);
    }

    private static List<JsonObject> menusOn(JsonObject item, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        if (item.has("menus")) {
            for (JsonElement menu : item.getAsJsonArray("menus")) {
                if (runsOn(str(menu.getAsJsonObject(), "days"), day, day)) {
                    out.add(menu.getAsJsonObject());
                }
            }
        }
        return out;
    }

    // ---- details -----------------------------------------------------------------------------

    /** A WordPress post with ACF fields, for the detail route and id asked for. */
    JsonObject detail(String route, int id, LocalDate today) {
        JsonObject item = byId.get(id);
        if (item == null || !ROUTES.getOrDefault(route, List.of()).contains(tipo(item))) {
            return null;
        }
        int tipo = tipo(item);
        JsonObject club = club(item);
        JsonObject d = Reply.obj("id", id, "link", "https://travelguide.example/?p=" + id, "title", Reply.obj("rendered", item.get("title")),
                "excerpt", Reply.obj("rendered", "<p>" + str(item, "excerpt") + "</p>\n"), "content", Reply.obj("rendered", item.get("content")),
                "featured_media", item.get("foto"), "cancelado", item.get("cancelado"));
        if (item.has("banners")) {
            JsonArray banners = new JsonArray();
            item.getAsJsonArray("banners").forEach(b -> banners.add(section(byId.get(b.getAsInt()))));
            d.add("banners", banners);
        }
        JsonObject acf = item.getAsJsonObject("acf").deepCopy();
        if (item.has("photos")) {
            JsonArray galeria = new JsonArray();
            item.getAsJsonArray("photos").forEach(p -> galeria.add(media("https://cityguide.example/" + UPLOADS + p.getAsString())));
            acf.add("galeria", galeria);
        }
        if (club != null && !acf.has("guia_mapa")) {
            acf.add("guia_mapa", club.getAsJsonObject("acf").get("guia_mapa"));
        }
        String when = str(item, "when");
        if (tipo == 3) {
            acf.add("discoteca", Reply.obj("post_title", club.get("title")));
            List<String> days = weekdays(when);
            LocalDate next = nextDate(item, today);
            if (days == null && next != null) {
                days = List.of(String.valueOf(next.getDayOfWeek().getValue() % 7));
            }
            acf.add("dia_de_la_semana", Reply.GSON.toJsonTree(days == null ? List.of() : days));
            acf.addProperty("horario_fiesta", str(item, "horario"));
            acf.addProperty("titulo_fiesta", str(item, "title"));
            acf.addProperty("lugar_evento", str(club, "title"));
            acf.addProperty("entradas", str(item, "pase"));
            d.add("dias", dias(item, today));
        } else if (tipo == 6) {
            acf.addProperty("evento", when != null);
            LocalDate next = nextDate(item, today);
            if (next != null) {
                acf.addProperty("fecha", next.format(DAY));
            }
            acf.addProperty("lugar_evento", str(item, "place"));
            acf.addProperty("horario", str(item, "horario"));
            acf.addProperty("precio", str(item, "price"));
            acf.addProperty("entradas", str(item, "pase"));
        } else if (tipo == 8) {
            d.add("fiestas", weeklyParties(id));
        } else if (tipo == 4) {
            for (JsonObject menu : menusOn(item, today)) {
                if (menu.has("archivo") && !acf.has("archivo_menu_dia")) {
                    acf.add("archivo_menu_dia", media("https://island-guide.example/" + UPLOADS + str(menu, "archivo")));
                }
            }
        }
        d.add("acf", acf);
        return d;
    }

    /** A club's weekly parties, one list per weekday that has any (0 = Sunday). */
    private JsonArray weeklyParties(int clubId) {
        JsonArray out = new JsonArray();
        for (int weekday = 0; weekday < 7; weekday++) {
            JsonArray that = new JsonArray();
            for (JsonObject party : items) {
                List<String> days = weekdays(str(party, "when"));
                if (tipo(party) == 3 && party.get("club").getAsInt() == clubId && days != null && days.contains(String.valueOf(weekday))) {
                    that.add(Reply.obj("day", String.valueOf(weekday), "id", party.get("id"), "tipo", 3, "title", party.get("title"), "image", party.get("foto")));
                }
            }
            if (that.size() > 0) {
                out.add(that);
            }
        }
        return out;
    }

    /** A party's dates: the last one of the past two weeks, if any, then the next ones within 60 days, five dates at most. */
    private JsonArray dias(JsonObject party, LocalDate today) {
        JsonArray out = new JsonArray();
        for (LocalDate day = today.minusDays(14); day.isBefore(today); day = day.plusDays(1)) {
            if (runsOn(str(party, "when"), day, today)) {
                out = new JsonArray();
                out.add(day(party, day));
            }
        }
        for (LocalDate day = today; out.size() < 5 && day.isBefore(today.plusDays(60)); day = day.plusDays(1)) {
            if (runsOn(str(party, "when"), day, today)) {
                out.add(day(party, day));
            }
        }
        return out;
    }

    private JsonObject day(JsonObject party, LocalDate date) {
        JsonObject w = party.getAsJsonObject("whatsapp");
        return Reply.obj("idSection", party.get("id"), "tipo", party.get("tipo"), "name", party.get("title"), "foto_destacada", party.get("foto"),
                "day", date == null ? null : date.format(DAY), "datos", party.get("lineup"), "pase", party.get("pase"),
                "url_guest_list", party.get("url_guest_list"), "url_externa", party.get("url_externa"),
                "whatsapp_button", str(w, "button"), "whatsapp_phone", str(w, "phone"), "whatsapp_text", str(w, "text"));
    }

    // ---- shapes ------------------------------------------------------------------------------

    /** The list shape of an item (Section). */
    private JsonObject section(JsonObject item) {
        JsonObject club = club(item);
        List<String> days = weekdays(str(item, "when"));
        JsonObject acf = Reply.obj("guia_abierto", item.getAsJsonObject("acf").get("guia_abierto"), "guia_mapa", map(item),
                "discoteca", club == null ? null : club.get("title"), "dia_de_la_semana", club == null ? null : days == null ? List.of() : days);
        return Reply.obj("idSection", item.get("id"), "tipo", item.get("tipo"), "title", item.get("title"), "foto_destacada", item.get("foto"),
                "municipio", (club != null ? club : item).get("municipio"), "categoria", item.get("categoria"), "zona", item.get("zona"),
                "evento", tipo(item) == 6 && item.has("when"), "destacado", flag(item, "featured"), "url_externa", item.get("url_externa"), "acf", acf);
    }

    /** The calendar shape of an event, party or club (CalendarItem). */
    private JsonObject calendarItem(JsonObject item) {
        JsonObject club = club(item);
        return Reply.obj("idSection", item.get("id"), "tipo", item.get("tipo"), "name", item.get("title"), "logo", item.get("foto"),
                "cancelado", item.get("cancelado"), "place", club != null ? club.get("title") : item.get("place"), "zona", item.get("zona"),
                "municipio", (club != null ? club : item).get("municipio"), "horario", item.get("horario"), "price", item.get("price"),
                "pase", item.get("pase"), "url_guest_list", item.get("url_guest_list"), "url_externa", item.get("url_externa"),
                "categoria", (tipo(item) == 3 ? "fiestas," : "") + str(item, "categoria"), "localizacion", map(item));
    }

    private JsonElement map(JsonObject item) {
        JsonObject club = club(item);
        JsonObject acf = (club != null ? club : item).getAsJsonObject("acf");
        return acf.has("guia_mapa") ? acf.get("guia_mapa").deepCopy() : null;
    }

    private JsonObject club(JsonObject item) {
        return item.has("club") ? byId.get(item.get("club").getAsInt()) : null;
    }

    private static JsonObject media(String url) {
        return Reply.obj("url", url);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The rendered rent-a-car page: the guide's car-rental businesses (category 364). */
    String rentACar() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>Rent a car</title>"
                + "<link rel='stylesheet' href='https://travelguide.example/app/app-style.css'></head><body><h1>Rent a car</h1>");
        for (JsonObject item : items) {
            if (tokens(item).contains("364")) {
                JsonObject acf = item.getAsJsonObject("acf");
                html.append("<h2>").append(str(item, "title")).append("</h2><p>").append(str(item, "excerpt")).append("<br>")
                        .append(str(acf.getAsJsonObject("guia_mapa"), "address"));
                if (acf.has("guia_telefono")) {
                    html.append("<br><a href='tel:").append(str(acf, "guia_telefono").replace(" ", "")).append("'>")
                            .append(str(acf, "guia_telefono")).append("</a>");
                }
                html.append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    static boolean runsOn(String rule, LocalDate day, LocalDate today) {
        if (rule == null) {
            return false;
        }
        long offset = ChronoUnit.DAYS.between(today, day);
        for (String part : rule.split(";")) {
            String[] words = part.trim().split("\\s+");
            List<String> args = Arrays.asList(words).subList(1, words.length);
            switch (words[0]) {
                case "daily":
                    return true;
                case "weekly":
                    if (Arrays.asList(args.get(0).split(",")).contains(String.valueOf(day.getDayOfWeek().getValue() % 7))) {
                        return true;
                    }
                    break;
                case "in":
                    if (Arrays.asList(args.get(0).split(",")).contains(String.valueOf(offset))) {
                        return true;
                    }
                    break;
                case "range":
                    if (offset >= Long.parseLong(args.get(0)) && offset <= Long.parseLong(args.get(1))) {
                        return true;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown day rule: " + rule);
            }
        }
        return false;
    }

    /** Weekdays ("0" = Sunday) of a daily or weekly rule; null for dated rules. */
    private static List<String> weekdays(String rule) {
        if ("daily".equals(rule)) {
            return List.of("0", "1", "2", "3", "4", "5", "6");
        }
        if (rule != null && rule.startsWith("weekly ")) {
            return List.of(rule.substring(7).trim().split(","));
        }
        return null;
    }

    private static LocalDate nextDate(JsonObject item, LocalDate today) {
        for (LocalDate day = today; day.isBefore(today.plusDays(366)); day = day.plusDays(1)) {
            if (runsOn(str(item, "when"), day, today)) {
                return day;
            }
        }
        return null;
    }

    /** Sort key of a start time: hours before 07:00 belong to the night, so they come last. */
    private static String startKey(JsonObject item) {
        String h = str(item, "horario");
        if (h == null || !h.matches("\\d\\d:\\d\\d.*")) {
            return "99";
        }
        int hour = Integer.parseInt(h.substring(0, 2));
        return String.format("%02d%s", hour < 7 ? hour + 24 : hour, h.substring(2, 5));
    }

    private static Set<String> tokens(JsonObject item) {
        String categoria = str(item, "categoria");
        return categoria == null ? Set.of() : new HashSet<>(Arrays.asList(categoria.split(",")));
    }

    private static int tipo(JsonObject item) {
        return item.get("tipo").getAsInt();
    }

    private static boolean flag(JsonObject item, String key) {
        return item.has(key) && item.get(key).getAsBoolean();
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String slug(String name) {
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }
}
