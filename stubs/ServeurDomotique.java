/*
 * Answers each POST to /android/NAME.php by decoding the form body into a key map, then, while
 * holding this instance's lock, passing it to traite (or to site for accesSite) and writing the
 * result as JSON with status 200, or "[]" with status 404 for a page traite does not know. Because
 * every answer waits on that lock, any thread that holds the lock delays all requests. The tables
 * are lists of string maps: ajoute gives each new row the next ID of its own table, counted in
 * derniersId by list identity, ou filters rows by one key, and choisis copies only the named keys,
 * keeping absent ones as null.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * STAND-IN for the house server, which can't be had here: a small working replacement, JDK only.
 * It answers the pages android/NAME.php that Connect_serveur and Site call, with the keys they
 * send and read, keeps houses, clients, phones, sessions, rooms, devices, programmes and the log
 * of device changes in memory, and computes every answer from them. What the real server would
 * mail (a new account's login, an activation code) goes to its console.
 *
 * Run: java stubs/ServeurDomotique.java [port, default 8080] [seed file, default stubs/donnees.properties]
 */
public class ServeurDomotique {
    static final List<String> JOURS = Arrays.asList("Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi", "Dimanche");

    final List<Map<String, String>> maisons = new ArrayList<>();
    final List<Map<String, String>> clients = new ArrayList<>();
    final List<Map<String, String>> portables = new ArrayList<>();
    final List<Map<String, String>> sessions = new ArrayList<>();
    final List<Map<String, String>> pieces = new ArrayList<>();
    final List<Map<String, String>> appareils = new ArrayList<>();
    final List<Map<String, String>> programmes = new ArrayList<>();
    /** One row a device of a programme: ID_programme, ID_appareil. */
    final List<Map<String, String>> programmeAppareils = new ArrayList<>();
    /** One row a value change: ID_appareil, ID_portable, ID_client, Valeur, Date, Heure. */
    final List<Map<String, String>> journal = new ArrayList<>();
    final Map<List<Map<String, String>>, Integer> derniersId = new IdentityHashMap<>();
    final SecureRandom hasard = new SecureRandom();
    /** Where the mails a real server would send are printed. */
    public PrintStream courrier = System.out;
    HttpServer serveur;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path donnees = Paths.get(args.length > 1 ? args[1] : "stubs/donnees.properties");
        System.out.println("Serveur de remplacement à l'écoute sur " + new ServeurDomotique(donnees).demarre(port));
    }

    /** Loads the seed: one house, its owner with a login, one phone waiting for its code. */
    public ServeurDomotique(Path donnees) throws IOException {
        Properties p = new Properties();
        try (Reader lecteur = Files.newBufferedReader(donnees, StandardCharsets.UTF_8)) {
            p.load(lecteur);
        }
        Map<String, String> maison = ajoute(maisons, "ID_maison");
        Map<String, String> proprietaire = ajoute(clients, "ID");
        proprietaire.put("ID_maison", maison.get("ID_maison"));
        for (String cle : p.stringPropertyNames()) {
            String valeur = p.getProperty(cle);
            if (cle.startsWith("maison.")) maison.put(cle.substring(7), valeur);
            if (cle.startsWith("proprietaire.")) proprietaire.put(cle.substring(13), valeur);
        }
        Map<String, String> portable = ajoute(portables, "ID");
        portable.put("ID_maison", maison.get("ID_maison"));
        portable.put("Code_activation", p.getProperty("portable.Code_activation"));
    }

    /** Starts on the port (0: any free one) and answers the server's address. */
    public String demarre(int port) throws IOException {
        serveur = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        serveur.createContext("/android/", this::repond);
        serveur.start();
        return "http://localhost:" + serveur.getAddress().getPort() + "/";
    }

    public void arrete() {
        serveur.stop(0);
    }

    void repond(HttpExchange echange) throws IOException {
        String page = echange.getRequestURI().getPath().replaceFirst("^/android/", "").replaceFirst("\\.php$", "");
        Map<String, String> p = new HashMap<>();
        try (InputStream corps = echange.getRequestBody()) {
            for (String paire : new String(corps.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int egal = paire.indexOf('=');
                if (egal > 0)
                    p.put(URLDecoder.decode(paire.substring(0, egal), "UTF-8"), URLDecoder.decode(paire.substring(egal + 1), "UTF-8"));
            }
        }
        String reponse;
        String type = "application/json";
        int statut = 200;
        synchronized (this) {
            if (page.equals("accesSite")) {
                reponse = site(p.get("ID"));
                type = "text/html";
            } else {
                List<Map<String, String>> lignes = traite(page, p);
                reponse = lignes == null ? "[]" : json(lignes);
                if (lignes == null) statut = 404;
            }
        }
        byte[] octets = reponse.getBytes(StandardCharsets.UTF_8);
        echange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        echange.sendResponseHeaders(statut, octets.length);
        try (OutputStream sortie = echange.getResponseBody()) {
            sortie.write(octets);
        }
    }

    /** The answer of one page, or null for a page the server doesn't have. */
    List<Map<String, String>> traite(String page, Map<String, String> p) {
        List<Map<String, String>> r = new ArrayList<>();
        switch (page) {
            // Login and phone
            case "checkIdentifiant":
                for (Map<String, String> c : clients)
                    if (c.get("Identifiant") != null && c.get("Identifiant").equals(p.get("Identifiant"))
                            && c.get("MotdePasse").equals(p.get("MotdePasse")))
                        r.add(ligne("ID", c.get("ID"), "ID_maison", c.get("ID_maison")));
                return r;
            case "checkPortable":
                for (Map<String, String> t : ou(portables, "ID_maison", p.get("IDmaison")))
                    if (t.get("Date_service") != null && t.get("AdresseMac").equals(p.get("AdresseMac"))
                            && t.get("NdeSerie").equals(p.get("NdeSerie")))
                        r.add(ligne("ID", t.get("ID")));
                return r;
            case "checkCodeActive":
                for (Map<String, String> t : attente(p.get("Code_activation")))
                    r.add(ligne("ID", t.get("ID"), "ID_maison", t.get("ID_maison")));
                return r;
            case "setPortableActive":
                for (Map<String, String> t : attente(p.get("Code_activation"))) {
                    t.remove("Code_activation");
                    t.put("Nom", p.get("Nom"));
                    t.put("AdresseMac", p.get("AdresseMac"));
                    t.put("NdeSerie", p.get("NdeSerie"));
                    t.put("Date_service", LocalDate.now().toString());
                }
                return r;
            case "checkSessionActive":
                sessions.add(ligne("ID_client", p.get("ID_client"), "ID_portable", p.get("ID_portable"), "Date_debut", maintenant(), "Date_fin", ""));
                return r;
            case "checkSessionDesactive":
                for (Map<String, String> s : ouvertes())
                    if (s.get("ID_client").equals(p.get("ID_client")) && s.get("ID_portable").equals(p.get("ID_portable")))
                        s.put("Date_fin", maintenant());
                return r;
            case "getDonnee":
                for (Map<String, String> c : ou(clients, "ID", p.get("IDclient"))) {
                    Map<String, String> d = new LinkedHashMap<>(ou(maisons, "ID_maison", c.get("ID_maison")).get(0));
                    d.putAll(choisis(c, "ID", "Nom", "Prenom", "Sexe", "Date_naissance", "Privilege"));
                    r.add(d);
                }
                return r;
            case "setMaison":
                return nouvelleMaison(p);

            // Dashboard
            case "getPersonneConnecte": {
                Set<String> vus = new LinkedHashSet<>();
                for (Map<String, String> s : ouvertes()) vus.add(s.get("ID_client"));
                for (String id : vus)
                    for (Map<String, String> c : ou(ou(clients, "ID", id), "ID_maison", p.get("ID_maison")))
                        r.add(choisis(c, "Nom", "Prenom"));
                return r;
            }
            case "getPortableConnecte": {
                Set<String> vus = new LinkedHashSet<>();
                for (Map<String, String> s : ouvertes()) vus.add(s.get("ID_portable"));
                for (String id : vus)
                    for (Map<String, String> t : ou(ou(portables, "ID", id), "ID_maison", p.get("ID_maison")))
                        r.add(choisis(t, "Nom"));
                return r;
            }
            case "getTabBordAppareil": {
                Set<String> vus = new LinkedHashSet<>();
                for (Map<String, String> j : ou(journal, "Heure", p.get("Heure"))) vus.add(j.get("ID_appareil"));
                for (String id : vus)
                    for (Map<String, String> a : ou(ou(appareils, "ID_appareil", id), "ID_maison", p.get("ID_maison")))
                        r.add(appareil(a));
                return r;
            }

            // Devices and rooms
            case "getAppareil":
                for (Map<String, String> a : ou(appareils, "ID_maison", p.get("ID_maison"))) r.add(appareil(a));
                return r;
            case "getAppareilPiece":
                for (Map<String, String> a : ou(ou(appareils, "ID_maison", p.get("ID_maison")), "ID_Piece", p.get("ID_Piece")))
                    r.add(appareil(a));
                return r;
            case "setAppareil": {
                Map<String, String> a = ajoute(appareils, "ID_appareil");
                a.putAll(ligne("ID_maison", p.get("ID_maison"), "ID_Piece", p.get("ID_Piece"), "Nom_appareil", p.get("Nom"), "Type", p.get("Type"), "Valeur", "0"));
                r.add(choisis(a, "ID_appareil"));
                return r;
            }
            case "editAppareil":
                for (Map<String, String> a : ou(appareils, "ID_appareil", p.get("ID_appareil")))
                    a.putAll(ligne("Type", p.get("Type"), "ID_Piece", p.get("ID_Piece"), "Nom_appareil", p.get("Nom")));
                return r;
            case "deleteAppareil":
                appareils.removeAll(ou(appareils, "ID_appareil", p.get("ID_appareil")));
                programmeAppareils.removeAll(ou(programmeAppareils, "ID_appareil", p.get("ID_appareil")));
                return r;
            case "editValeurAppareil":
                for (Map<String, String> a : ou(appareils, "ID_appareil", p.get("ID_appareil"))) {
                    a.put("Valeur", p.get("Valeur"));
                    journal.add(ligne("ID_appareil", p.get("ID_appareil"), "ID_portable", p.get("ID_portable"), "ID_client", p.get("ID_client"),
                            "Valeur", p.get("Valeur"), "Date", maintenant(), "Heure", String.valueOf(LocalDateTime.now().getHour())));
                }
                return r;
            case "getPiece":
                for (Map<String, String> s : ou(pieces, "ID_maison", p.get("ID_maison"))) r.add(choisis(s, "ID", "Nom"));
                return r;
            case "setPiece": {
                Map<String, String> s = ajoute(pieces, "ID");
                s.putAll(ligne("Nom", p.get("Nom_Piece"), "ID_maison", p.get("ID_maison")));
                r.add(choisis(s, "ID"));
                return r;
            }
            case "editPiece":
                for (Map<String, String> s : ou(pieces, "ID", p.get("ID_Piece"))) s.put("Nom", p.get("Nom_Piece"));
                return r;
            case "deletePiece":
                // The app sends the room's ID under the key ID_client
                pieces.removeAll(ou(pieces, "ID", p.get("ID_client")));
                return r;

            // Programmes
            case "getProgramme":
                for (Map<String, String> g : ou(programmes, "ID_maison", p.get("ID_maison"))) {
                    Map<String, String> d = choisis(g, "ID", "Nom_programme", "Statut_Programme", "Type", "Valeur", "Jour", "Mois", "Annee", "Heures", "Minutes");
                    for (String jour : JOURS) d.put(jour, g.get(jour));
                    r.add(d);
                }
                return r;
            case "getProgrammeAppareil":
                for (Map<String, String> l : ou(programmeAppareils, "ID_programme", p.get("ID_programme")))
                    for (Map<String, String> a : ou(appareils, "ID_appareil", l.get("ID_appareil"))) r.add(appareil(a));
                return r;
            case "setProgramme": {
                Map<String, String> g = ajoute(programmes, "ID");
                g.put("ID_maison", p.get("IDmaison"));
                programme(g, p, Integer.parseInt(p.get("NbAppareil")));
                r.add(choisis(g, "ID"));
                return r;
            }
            case "editProgramme":
                for (Map<String, String> g : ou(programmes, "ID", p.get("IDprogramme")))
                    programme(g, p, Integer.parseInt(p.get("NbAppareil")));
                return r;
            case "editSwitchProgramme":
                for (Map<String, String> g : ou(programmes, "ID", p.get("IDprogramme"))) g.put("Statut_Programme", p.get("Statut"));
                return r;
            case "deleteProgramme":
                programmes.removeAll(ou(programmes, "ID", p.get("IDprogramme")));
                programmeAppareils.removeAll(ou(programmeAppareils, "ID_programme", p.get("IDprogramme")));
                return r;

            // Family members and phones
            case "getClient":
                for (Map<String, String> c : ou(clients, "ID_maison", p.get("ID_maison")))
                    r.add(choisis(c, "ID", "Nom", "Prenom", "Sexe", "Date_naissance", "Privilege"));
                return r;
            case "setClient": {
                Map<String, String> c = ajoute(clients, "ID");
                c.put("ID_maison", p.get("ID_maison"));
                client(c, p);
                r.add(choisis(c, "ID"));
                return r;
            }
            case "editClient":
                for (Map<String, String> c : ou(clients, "ID", p.get("ID_client"))) client(c, p);
                return r;
            case "deleteClient":
                clients.removeAll(ou(clients, "ID", p.get("ID_client")));
                return r;
            case "getPortable":
                for (Map<String, String> t : ou(portables, "ID_maison", p.get("ID_maison")))
                    if (t.get("Date_service") != null) r.add(choisis(t, "ID", "Nom", "Date_service"));
                return r;
            case "getPortableDerniereConnection": {
                Map<String, String> s = derniereSession(p.get("ID_portable"));
                if (s != null) r.add(choisis(s, "Date_debut"));
                return r;
            }
            case "getPortableClient": {
                Map<String, String> s = derniereSession(p.get("ID_portable"));
                if (s != null)
                    for (Map<String, String> c : ou(ou(clients, "ID", s.get("ID_client")), "ID_maison", p.get("ID_maison")))
                        r.add(choisis(c, "Nom", "Prenom"));
                return r;
            }
            case "setPortable":
                r.add(ligne("Code_activation", nouveauPortable(p.get("ID_maison"))));
                return r;
            case "editPortable":
                for (Map<String, String> t : ou(portables, "ID", p.get("ID_portable"))) t.put("Nom", p.get("Nom_portable"));
                return r;
            case "deletePortable":
                portables.removeAll(ou(portables, "ID", p.get("ID_portable")));
                return r;
            default:
                return null;
        }
    }

    /** A house, its owner with a login sent by mail, and a first phone waiting for its code. */
    List<Map<String, String>> nouvelleMaison(Map<String, String> p) {
        List<Map<String, String>> r = new ArrayList<>();
        String mail = p.get("AdresseMail");
        // The owner's identifiant is the mail address: one account a mail address
        if (mail == null || mail.isEmpty() || !ou(clients, "Identifiant", mail).isEmpty())
            return r;
        Map<String, String> maison = ajoute(maisons, "ID_maison");
        maison.putAll(ligne("Nom_maison", "Maison " + p.get("Nom"), "Adresse_mail", mail, "Pays", p.get("Pays"),
                "Code_Postal", p.get("CodePostal"), "Ville", p.get("Ville"), "Rue", p.get("Rue"), "Numero", p.get("Numero"),
                "Complement", p.get("Complement")));
        Map<String, String> proprietaire = ajoute(clients, "ID");
        proprietaire.putAll(ligne("ID_maison", maison.get("ID_maison"), "Nom", p.get("Nom"), "Prenom", p.get("Prenom"),
                "Sexe", p.get("Sexe"), "Date_naissance", p.get("DateNaissance"), "Privilege", p.get("Privilege"),
                "Identifiant", mail, "MotdePasse", Long.toString(hasard.nextLong() & Long.MAX_VALUE, 36).substring(0, 8)));
        String code = nouveauPortable(maison.get("ID_maison"));
        courrier.println("[courrier à " + mail + "] Identifiant : " + mail + " | Mot de passe : " + proprietaire.get("MotdePasse")
                + " | Code d'activation : " + code);
        r.add(choisis(maison, "ID_maison"));
        return r;
    }

    /** A phone waiting for activation, with a code no other waiting phone has. */
    String nouveauPortable(String idMaison) {
        String code;
        do {
            code = String.valueOf(100000 + hasard.nextInt(900000));
        } while (!attente(code).isEmpty());
        Map<String, String> t = ajoute(portables, "ID");
        t.putAll(ligne("ID_maison", idMaison, "Code_activation", code));
        return code;
    }

    void programme(Map<String, String> g, Map<String, String> p, int nbAppareils) {
        g.putAll(ligne("Nom_programme", p.get("Nom_programme"), "Statut_Programme", p.get("Statut"), "Type", p.get("Type"),
                "Valeur", p.get("Valeur"), "Jour", p.get("Jour"), "Mois", p.get("Mois"), "Annee", p.get("Annee"),
                "Heures", p.get("Heure"), "Minutes", p.get("Minute")));
        for (String jour : JOURS) g.put(jour, p.get(jour));
        programmeAppareils.removeAll(ou(programmeAppareils, "ID_programme", g.get("ID")));
        for (int i = 0; i < nbAppareils && p.containsKey("Appareil" + i); i++)
            programmeAppareils.add(ligne("ID_programme", g.get("ID"), "ID_appareil", p.get("Appareil" + i)));
    }

    void client(Map<String, String> c, Map<String, String> p) {
        c.putAll(ligne("Nom", p.get("Nom_client"), "Prenom", p.get("Prenom_client"), "Sexe", p.get("Sexe_client"),
                "Privilege", p.get("Privilege_client"), "Date_naissance", p.get("DateNaissance_client")));
    }

    String site(String idClient) {
        StringBuilder page = new StringBuilder("<html><body>");
        for (Map<String, String> c : ou(clients, "ID", idClient)) {
            Map<String, String> maison = ou(maisons, "ID_maison", c.get("ID_maison")).get(0);
            page.append("<h1>").append(maison.get("Nom_maison")).append("</h1><p>")
                    .append(c.get("Prenom")).append(' ').append(c.get("Nom")).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    /** A device row as the app reads it: the device and its room (ID, Nom). */
    Map<String, String> appareil(Map<String, String> a) {
        Map<String, String> d = choisis(a, "ID_appareil", "Nom_appareil", "Type", "Valeur");
        for (Map<String, String> s : ou(pieces, "ID", a.get("ID_Piece"))) d.putAll(choisis(s, "ID", "Nom"));
        return d;
    }

    List<Map<String, String>> attente(String code) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> t : portables)
            if (t.get("Code_activation") != null && t.get("Code_activation").equals(code)) r.add(t);
        return r;
    }

    List<Map<String, String>> ouvertes() {
        return ou(sessions, "Date_fin", "");
    }

    Map<String, String> derniereSession(String idPortable) {
        List<Map<String, String>> s = ou(sessions, "ID_portable", idPortable);
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    /** A new row in the table, with the next ID under the given key. */
    Map<String, String> ajoute(List<Map<String, String>> table, String cleId) {
        int id = derniersId.merge(table, 1, Integer::sum);
        Map<String, String> l = ligne(cleId, String.valueOf(id));
        table.add(l);
        return l;
    }

    static List<Map<String, String>> ou(List<Map<String, String>> table, String cle, String valeur) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> l : table)
            if (l.get(cle) != null && l.get(cle).equals(valeur)) r.add(l);
        return r;
    }

    static Map<String, String> ligne(String... clesValeurs) {
        Map<String, String> l = new LinkedHashMap<>();
        for (int i = 0; i < clesValeurs.length; i += 2) l.put(clesValeurs[i], clesValeurs[i + 1]);
        return l;
    }

    static Map<String, String> choisis(Map<String, String> l, String... cles) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String cle : cles) r.put(cle, l.get(cle));
        return r;
    }

    static String maintenant() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** JSON array of objects; whole numbers go out as numbers, and non-ASCII as \\u escapes. */
    static String json(List<Map<String, String>> lignes) {
        StringBuilder s = new StringBuilder("[");
        for (Iterator<Map<String, String>> i = lignes.iterator(); i.hasNext(); ) {
            s.append('{');
            for (Iterator<Map.Entry<String, String>> e = i.next().entrySet().iterator(); e.hasNext(); ) {
                Map.Entry<String, String> champ = e.next();
                texte(s, champ.getKey()).append(':');
                String v = champ.getValue();
                if (v == null) s.append("null");
                else if (v.matches("-?(0|[1-9][0-9]{0,8})")) s.append(v);
                else texte(s, v);
                if (e.hasNext()) s.append(',');
            }
            s.append(i.hasNext() ? "}," : "}");
        }
        return s.append(']').toString();
    }

    static StringBuilder texte(StringBuilder s, String v) {
        s.append('"');
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"');
    }
}
