/*
 * Holds display texts per language code and resolves them for the language that the game engine
 * reports when the object is built. The constructor copies GameEngine.instance.getLanguage() into
 * the public language field, then fills the languages map through addString, which creates one
 * LanguageBundle per code on first use. translate goes through lookup, which tries the current
 * language, then the English bundle, then returns the key itself. The interstitial and
 * hints-reward texts are built from lookupExact results instead, with English literals when an
 * entry is missing or short, and an upgrade paragraph appended when
 * GameEngine.instance.isUpgradeAvailable() is true.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * All state lives in two public fields, languages and language, so any caller can read or replace
 * them between calls. Every lookup reads both at call time rather than caching.
 */
public class Translations {
    /**
     * One bundle per language code. As a non-static inner class it needs an enclosing Translations
     * instance, which addString supplies through its implicit this.
     */
    public class LanguageBundle {
        /**
         * Maps a key to its translated text. Keys are either the English text itself, such as
         * "Sound", or a symbolic id such as "interstitial_text". Matching is exact and
         * case-sensitive. Both lookup methods treat a null or empty value here as missing.
         */
        public Map<String, String> strings = new HashMap<String, String>();
    }

    /**
     * Keyed by language code. After the constructor, the map holds fourteen codes: en, de, es, fr,
     * pt, it, sv, no, fi, nl, da, cs, pl and ru. For any other code, get returns null, so lookup
     * falls through to English and lookupExact returns the empty string.
     */
    public Map<String, LanguageBundle> languages = new HashMap<String, LanguageBundle>();
    /**
     * This default is overwritten in the constructor. It serves as the key for translate,
     * getInterstitialText and getHintsRewardText.
     */
    public String language = "en";

    /**
     * Requires GameEngine.instance to be set before construction, because both the language read
     * and, later, the build methods dereference it; a null instance throws NullPointerException
     * here.
     */
    public Translations() {
        // The returned code is stored as is, without a check against the loaded codes. An unknown
        // or null code is still handled at lookup time by the fallbacks.
        language = GameEngine.instance.getLanguage();
        // Runs after the language is assigned, although loadDefaults does not read it. The map is
        // complete only once this returns, so a lookup made before this line would see no bundles.
        loadDefaults();
    }

    /**
     * Adds or replaces one entry. A second call with the same language and key overwrites the
     * earlier value, because HashMap.put replaces it. The method is public, so entries can also be
     * added or overridden after construction.
     */
    public void addString(String language, String key, String value) {
        // The bundle is created lazily, so the first string for a new code creates it and later
        // strings reuse it. Without this check, each call would replace the bundle and keep just
        // its latest string.
        if (!languages.containsKey(language)) {
            languages.put(language, new LanguageBundle());
        }
        // The get cannot return null here, because the branch above guarantees a bundle for this
        // code.
        languages.get(language).strings.put(key, value);
    }

    /**
     * Declared final, so a subclass cannot override the body that the constructor runs. Calling it
     * again re-puts every default value, which restores any default keys overwritten through
     * addString but leaves extra keys in place.
     */
    public final void loadDefaults() {

        // The English bundle receives six entries. For every other key, the English step of lookup
        // misses and the key itself is returned; for example, translate("Sound") under "en" yields
        // "Sound".
        addString("en", "Congratulations", "Congratulations");
        // Symbolic ids like this one are not readable English, so the English entry is needed;
        // otherwise translate would show the id itself under any language that lacks it.
        addString("en", "GOT_AD_FREE_FROM_PUZZLE", "You have solved 5 puzzles of the day and can play today without advertising.");
        addString("en", "AD_FREE_FROM_PUZZLE_HINT", "Solve 5 puzzles of the day to unlock an ad-free day.");
        addString("en", "Puzzle of the day", "Puzzle of the day");
        addString("en", "You can play ad-free today.", "You can play ad-free today.");
        addString("en", "You got an unlimited amount of hints today.", "You got an unlimited amount of hints today.");

        // The German block has the same key set as the blocks that follow it, plus "German". That
        // key exists in no other bundle, so lookup("German", "fr") misses in French and in English
        // and returns "German".
        addString("de", "Sound",  "Musik");
        addString("de", "Timer",  "Timer");
        addString("de", "Background",  "Hintergrund");
        addString("de", "Color", "Farbe");
        addString("de", "Selection", "Markierung");
        addString("de", "Font",  "Schriftart");
        addString("de", "Categories",  "Kategorien");
        addString("de", "German",  "Deutsch");
        addString("de", "Font color",  "Schriftfarbe");
        // Read only through lookupExact by buildInterstitialText. At more than five characters, it
        // passes that method's length check and replaces the English literal there.
        addString("de", "interstitial_text",  "Gefällt dir dieses Spiel? Probiere auch mal unsere anderen Spiele aus oder bleib auf dem Laufenden und folgen uns.");
        addString("de", "interstitial_upgrade",  "Upgrade auf Premium und entsperre alle Funktionen und entferne die Werbung.");
        addString("de", "Upgrade",  "Upgrade");
        addString("de", "More Games",  "Mehr Spiele");
        addString("de", "Congratulations",  "Glückwunsch");
        addString("de", "GOT_AD_FREE_FROM_PUZZLE",  "Du hast 5 Rätsel des Tages gelöst und kannst heute ohne Werbung spielen.");
        addString("de", "AD_FREE_FROM_PUZZLE_HINT",  "Löse 5 Rätsel des Tages, um einen werbefreien Tag freizuschalten.");
        addString("de", "Puzzle of the day", "Rätsel des Tages");
        addString("de", "You can play ad-free today.", "Du kannst heute werbefrei spielen.");
        addString("de", "You got an unlimited amount of hints today.", "Du kannst heute eine unbegrenzte Anzahl von Hinweisen nutzen.");
        // The key keeps the space before the question mark. A caller passing "More Hints?" would
        // match nothing and get that string back unchanged.
        addString("de", "More Hints ?", "Mehr Hinweise ?");
        addString("de", "Loading", "Wird geladen");
        addString("de", "Watch Ad", "Ansehen");
        // The key is spelled exactly as buildHintsRewardText reads it. Renaming it in one place
        // only would make every language fall back to the English literal.
        addString("de", "hits_reward_text", "Sieh dir eine Videoanzeige an, um weitere Hinweise zu erhalten.");
        // This is read through lookupExact in buildHintsRewardText. The leading two newlines
        // separate it from the reward sentence, because that method adds no separator.
        addString("de", "hints_upgrade",  "\n" +
                "\n" +
                "Order\n" +
                "\n" +
                "Werde Premium-Mitglied:\n" +
                "- Keine Werbung\n" +
                "- Unendlich viele Hinweise\n" +
                "- Unterstütze unser kleines Entwicklerteam :-)");


        // The Spanish block and every block after it use the same 23 keys as the German block,
        // without "German". A key added in one block alone is translated only for that code and
        // otherwise falls back as lookup describes.
        addString("es", "Sound",  "Sonar");
        addString("es", "Timer",  "Minutero");
        addString("es", "Background",  "Fondo");
        addString("es", "Color", "Color");
        addString("es", "Selection", "Selección");
        addString("es", "Font",  "Fuente");
        addString("es", "Categories",  "Categorización");
        addString("es", "Font color",  "Color de fuente");
        addString("es", "interstitial_text",  "Disfrutas de este juego? Prueba nuestros otros juegos o mantente al día y síguenos.");
        addString("es", "interstitial_upgrade",  "También puede actualizar a premium y desbloquear todas las funciones y eliminar los anuncios.");
        addString("es", "Upgrade",  "Actualización");
        addString("es", "More Games",  "Más juegos");
        addString("es", "Congratulations",  "Felicitaciones");
        addString("es", "GOT_AD_FREE_FROM_PUZZLE",  "Has resuelto 5 acertijos del día y puedes jugar hoy sin publicidad.");
        addString("es", "AD_FREE_FROM_PUZZLE_HINT",  "Resuelve 5 acertijos del día para desbloquear un día sin publicidad.");
        addString("es", "Puzzle of the day", "Puzzle del día");
        addString("es", "You can play ad-free today.", "Puedes jugar sin publicidad hoy.");
        addString("es", "You got an unlimited amount of hints today.", "Tienes una cantidad ilimitada de pistas hoy.");
        addString("es", "More Hints ?", "¿Más pistas?");
        addString("es", "Loading", "Cargando");
        addString("es", "Watch Ad", "Ver anuncio");
        addString("es", "hits_reward_text", "Mire un video para obtener más sugerencias.");
        // Like the German entry, this starts with two newlines, so the reward sentence and the
        // upgrade paragraph are separated by a blank line when they are concatenated.
        addString("es", "hints_upgrade",  "\n" +
                "\n" +
                "O\n" +
                "\n" +
                "Conviértete en miembro premium:\n" +
                "- Eliminar anuncios para siempre\n" +
                "- Obtén un número ilimitado de pistas\n" +
                "- Apoye a nuestro pequeño equipo de desarrolladores :-)");

        // French block. Values here are looked up by the same English keys, so changing a key in
        // the English or German block without changing it here splits the two into different
        // entries.
        addString("fr", "Sound",  "Musique");
        addString("fr", "Timer",  "Minuteur");
        addString("fr", "Background",  "Contexte");
        addString("fr", "Color", "Couleur");
        addString("fr", "Selection", "Sélection");
        addString("fr", "Font",  "Caractère");
        addString("fr", "Categories",  "Catégories");
        addString("fr", "Font color",  "Couleur de la police");
        addString("fr", "interstitial_text",  "Aimez-vous ce jeu? Essayez nos autres jeux ou restez à jour et suivez-nous.");
        addString("fr", "interstitial_upgrade",  "Vous pouvez également passer à la version premium et déverrouiller toutes les fonctionnalités et supprimer les publicités.");
        addString("fr", "Upgrade",  "Mise à niveau");
        addString("fr", "More Games",  "Plus de jeux");
        addString("fr", "Congratulations",  "Félicitations");
        addString("fr", "GOT_AD_FREE_FROM_PUZZLE",  "Vous avez résolu 5 énigmes du jour et pouvez jouer aujourd'hui sans publicité.");
        addString("fr", "AD_FREE_FROM_PUZZLE_HINT",  "Résolvez 5 énigmes de la journée pour débloquer une journée sans publicité.");
        addString("fr", "Puzzle of the day", "Puzzle du jour");
        addString("fr", "You can play ad-free today.", "Vous pouvez jouer sans publicité aujourd'hui.");
        addString("fr", "You got an unlimited amount of hints today.", "Vous avez un nombre illimité d'indices aujourd'hui.");
        addString("fr", "More Hints ?", "Plus d'indices ?");
        addString("fr", "Loading", "Chargement");
        addString("fr", "Watch Ad", "Regarder l'annonce");
        addString("fr", "hits_reward_text", "Regardez une vidéo pour obtenir plus d'indices.");
        addString("fr", "hints_upgrade",  "\n" +
                "\n" +
                "Ou alors\n" +
                "\n" +
                "Devenez membre premium :\n" +
                "- Supprimer les publicités pour toujours\n" +
                "- Obtenez un nombre illimité d'indices\n" +
                "- Soutenez notre petite équipe de développeurs :-)");

        // Portuguese block. Its "Upgrade" value equals the key, so lookup returns it from this
        // bundle directly rather than through the fallback, with the same visible text.
        addString("pt", "Sound",  "Som");
        addString("pt", "Timer",  "Cronômetro");
        addString("pt", "Background",  "Fundo");
        addString("pt", "Color", "Cor");
        addString("pt", "Selection", "Seleção");
        addString("pt", "Font",  "Fonte");
        addString("pt", "Categories",  "Categorizar");
        addString("pt", "Font color",  "Cor da fonte");
        addString("pt", "interstitial_text",  "Você gosta deste jogo? Experimente nossos outros jogos ou mantenha-se atualizado e siga-nos.");
        addString("pt", "interstitial_upgrade",  "Você também pode atualizar para premium e desbloquear todos os recursos e remover os anúncios.");
        addString("pt", "Upgrade",  "Upgrade");
        addString("pt", "More Games",  "Mais jogos");
        addString("pt", "Congratulations",  "Parabéns");
        addString("pt", "GOT_AD_FREE_FROM_PUZZLE",  "Você resolveu 5 quebra-cabeças do dia e pode jogar hoje sem publicidade.");
        addString("pt", "AD_FREE_FROM_PUZZLE_HINT",  "Resolva 5 quebra-cabeças do dia para desbloquear um dia sem anúncios.");
        addString("pt", "Puzzle of the day", "Quebra-cabeça do dia");
        addString("pt", "You can play ad-free today.", "Você pode jogar sem anúncios hoje.");
        addString("pt", "You got an unlimited amount of hints today.", "Você recebeu uma quantidade ilimitada de dicas hoje.");
        addString("pt", "More Hints ?", "Mais dicas?");
        addString("pt", "Loading", "Carregando");
        addString("pt", "Watch Ad", "Assistir anúncio");
        addString("pt", "hits_reward_text", "Assista a um vídeo para obter mais dicas.");
        addString("pt", "hints_upgrade",  "\n" +
                "\n" +
                "Ou\n" +
                "\n" +
                "Torne-se um membro premium:\n" +
                "- Remova os anúncios para sempre\n" +
                "- Obtenha um número ilimitado de dicas\n" +
                "- Apoie nossa pequena equipe de desenvolvedores :-)");

        // Italian block. "Timer" and "Font" map to themselves, which still counts as a hit in this
        // bundle because only a null or empty value is skipped.
        addString("it", "Sound",  "Suono");
        addString("it", "Timer",  "Timer");
        addString("it", "Background",  "Sfondo");
        addString("it", "Color", "Colore");
        addString("it", "Selection", "Selezione");
        addString("it", "Font",  "Font");
        addString("it", "Categories",  "Categorizzazione");
        addString("it", "Font color",  "Colore del carattere");
        addString("it", "interstitial_text",  "Ti piace questo gioco? Prova gli altri nostri giochi o rimani aggiornato e seguici.");
        addString("it", "interstitial_upgrade",  "Puoi anche eseguire l'aggiornamento a premium e sbloccare tutte le funzionalità e rimuovere gli annunci.");
        addString("it", "Upgrade",  "Aggiornamento");
        addString("it", "More Games",  "Altri giochi");
        addString("it", "Congratulations",  "Congratulazioni");
        addString("it", "GOT_AD_FREE_FROM_PUZZLE",  "Hai risolto 5 puzzle della giornata e puoi giocare oggi senza pubblicità.");
        addString("it", "AD_FREE_FROM_PUZZLE_HINT",  "Risolvi 5 puzzle del giorno per sbloccare una giornata senza pubblicità.");
        addString("it", "Puzzle of the day", "Puzzle del giorno");
        addString("it", "You can play ad-free today.", "Oggi puoi giocare senza pubblicità.");
        addString("it", "You got an unlimited amount of hints today.", "Hai un numero illimitato di suggerimenti oggi.");
        addString("it", "More Hints ?", "Altri suggerimenti?");
        addString("it", "Loading", "Caricamento in corso");
        addString("it", "Watch Ad", "Guarda annuncio");
        addString("it", "hits_reward_text", "Guarda un video per avere ulteriori suggerimenti.");
        addString("it", "hints_upgrade",  "\n" +
                "\n" +
                "O\n" +
                "\n" +
                "Diventa un membro premium:\n" +
                "- Rimuovi gli annunci per sempre\n" +
                "- Ottieni un numero illimitato di suggerimenti\n" +
                "- Supporta il nostro piccolo team di sviluppatori :-)");

        // Swedish block, with the same key set and the same leading-newline layout for
        // "hints_upgrade".
        addString("sv", "Sound", "Ljud");
        addString("sv", "Timer", "Timer");
        addString("sv", "Background", "Bakgrund");
        addString("sv", "Color", "Färg");
        addString("sv", "Selection", "Urval");
        addString("sv", "Font", "Font");
        addString("sv", "Categories", "Strukturering");
        addString("sv", "Font color", "Fontfärg");
        addString("sv", "interstitial_text", "Gillar du det här spelet? Prova våra andra spel eller håll dig uppdaterad och följ oss.");
        addString("sv", "interstitial_upgrade", "Du kan också uppgradera till premium och låsa upp alla funktioner och ta bort reklam.");
        addString("sv", "Upgrade", "Uppgradera");
        addString("sv", "More Games", "Fler spel");
        addString("sv", "Congratulations", "Grattis");
        addString("sv", "GOT_AD_FREE_FROM_PUZZLE", "Du har löst 5 pussel för dagen och kan spela idag utan reklam.");
        addString("sv", "AD_FREE_FROM_PUZZLE_HINT", "Lös dagens 5 pussel för att låsa upp en annonsfri dag.");
        addString("sv", "Puzzle of the day", "Dagens pussel");
        addString("sv", "You can play ad-free today.", "Du kan spela reklamfritt idag.");
        addString("sv", "You got an unlimited amount of hints today.", "Du har ett obegränsat antal tips idag.");
        addString("sv", "More Hints ?", "Fler tips?");
        addString("sv", "Loading", "Läser in");
        addString("sv", "Watch Ad", "Titta på annons");
        addString("sv", "hits_reward_text", "Titta på en video för att få fler tips.");
        addString("sv", "hints_upgrade", "\n" +
                "\n" +
                "Eller\n" +
                "\n" +
                "Bli premiummedlem:\n" +
                "- Ta bort annonser för alltid\n" +
                "- Få obegränsat antal tips\n" +
                "- Stöd vårt lilla utvecklarteam :-)");

        // Stored under the code "no", so it is used only when the engine reports exactly that
        // string. A different code for the same language finds no bundle and falls back to
        // English.
        addString("no", "Sound", "Lyd");
        addString("no", "Timer", "Timer");
        addString("no", "Background", "Bakgrunn");
        addString("no", "Color", "Farge");
        addString("no", "Selection", "Utvalg");
        addString("no", "Font", "Font");
        addString("no", "Categories", "Kategorier");
        addString("no", "Font color", "Skriftfarge");
        addString("no", "interstitial_text", "Liker du dette spillet? Prøv våre andre spill eller hold deg oppdatert og følg oss.");
        addString("no", "interstitial_upgrade", "Du kan også oppgradere til premium og låse opp alle funksjoner og fjerne reklamene.");
        addString("no", "Upgrade", "Oppgrader");
        addString("no", "More Games", "Flere spill");
        addString("no", "Congratulations", "Gratulerer");
        addString("no", "GOT_AD_FREE_FROM_PUZZLE", "Du har løst 5 puslespill for dagen og kan spille i dag uten å annonsere.");
        addString("no", "AD_FREE_FROM_PUZZLE_HINT", "Løs 5 puslespill for dagen for å låse opp en annonsefri dag.");
        addString("no", "Puzzle of the day", "Dagens puslespill");
        addString("no", "You can play ad-free today.", "Du kan spille uten reklame i dag.");
        addString("no", "You got an unlimited amount of hints today.", "Du har et ubegrenset antall tips i dag.");
        addString("no", "More Hints ?", "Flere tips?");
        addString("no", "Loading", "Laster inn");
        addString("no", "Watch Ad", "Se Annonse");
        addString("no", "hits_reward_text", "Se en video for å få flere tips.");
        addString("no", "hints_upgrade", "\n" +
                "\n" +
                "Eller\n" +
                "\n" +
                "Bli et premiummedlem:\n" +
                "- Fjern annonser for alltid\n" +
                "- Få ubegrenset antall tips\n" +
                "- Støtt vårt lille utviklerteam :-)");

        // Finnish block. All its values for the two build keys are longer than five characters, so
        // none is replaced by the English literals.
        addString("fi", "Sound", "Ääni");
        addString("fi", "Timer", "Ajastin");
        addString("fi", "Background", "Tausta");
        addString("fi", "Color", "Väri");
        addString("fi", "Selection", "Valinta");
        addString("fi", "Font", "Kirjasinlaji");
        addString("fi", "Categories", "Luokat");
        addString("fi", "Font color", "Fontin väri");
        addString("fi", "interstitial_text", "Nautitko tästä pelistä? Kokeile muita pelejä tai pysy ajan tasalla ja seuraa meitä.");
        addString("fi", "interstitial_upgrade", "Voit myös päivittää premium-versioon, avata kaikki ominaisuudet ja poistaa mainokset.");
        addString("fi", "Upgrade", "Päivitä");
        addString("fi", "More Games", "Lisää pelejä");
        addString("fi", "Congratulations", "Onnittelut");
        addString("fi", "GOT_AD_FREE_FROM_PUZZLE", "Olet ratkaissut viisi päivän pulmaa ja voit pelata tänään ilman mainontaa.");
        addString("fi", "AD_FREE_FROM_PUZZLE_HINT", "Ratkaise 5 palapeliä päivästä avataksesi mainoksettoman päivän.");
        addString("fi", "Puzzle of the day", "Päivän palapeli");
        addString("fi", "You can play ad-free today.", "Voit pelata ilman mainoksia tänään.");
        addString("fi", "You got an unlimited amount of hints today.", "Sinulla on tänään rajoittamaton määrä vihjeitä.");
        addString("fi", "More Hints ?", "Lisää vinkkejä?");
        addString("fi", "Loading", "Ladataan");
        addString("fi", "Watch Ad", "Katso mainos");
        addString("fi", "hits_reward_text", "Katso video saadaksesi lisää vihjeitä.");
        addString("fi", "hints_upgrade", "\n" +
                "\n" +
                "Tai\n" +
                "\n" +
                "Tule premium-jäseneksi:\n" +
                "- Poista mainokset ikuisesti\n" +
                "- Hanki rajoittamaton määrä vihjeitä\n" +
                "- Tuki pienelle kehittäjätiimillemme :-)");

        // Dutch block, with the same 23 keys as the blocks around it.
        addString("nl", "Sound", "Geluid");
        addString("nl", "Timer", "Timer");
        addString("nl", "Background", "Achtergrond");
        addString("nl", "Color", "Kleur");
        addString("nl", "Selection", "Selectie");
        addString("nl", "Font", "doopvont");
        addString("nl", "Categories", "Categorieën");
        addString("nl", "Font color", "Letterkleur");
        addString("nl", "interstitial_text", "Vind je dit spel leuk? Probeer onze andere spellen of blijf op de hoogte en volg ons.");
        addString("nl", "interstitial_upgrade", "U kunt ook upgraden naar premium en alle functies ontgrendelen en de advertenties verwijderen.");
        addString("nl", "Upgrade", "Upgrade");
        addString("nl", "More Games", "Meer games");
        addString("nl", "Congratulations", "Gefeliciteerd");
        addString("nl", "GOT_AD_FREE_FROM_PUZZLE", "Je hebt 5 puzzels van de dag opgelost en kunt vandaag spelen zonder reclame.");
        addString("nl", "AD_FREE_FROM_PUZZLE_HINT", "Los 5 puzzels van de dag op om een dag zonder advertenties te ontgrendelen.");
        addString("nl", "Puzzle of the day", "Puzzel van de dag");
        addString("nl", "You can play ad-free today.", "Je kunt vandaag zonder advertenties spelen.");
        addString("nl", "You got an unlimited amount of hints today.", "Je hebt vandaag een onbeperkt aantal hints.");
        addString("nl", "More Hints ?", "Meer tips?");
        addString("nl", "Loading", "Bezig met laden");
        addString("nl", "Watch Ad", "Advertentie bekijken");
        addString("nl", "hits_reward_text", "Bekijk een video voor meer hints.");
        addString("nl", "hints_upgrade", "\n" +
                "\n" +
                "Of\n" +
                "\n" +
                "Wordt een premium lid:\n" +
                "- Advertenties voor altijd verwijderen\n" +
                "- Krijg een onbeperkt aantal hints\n" +
                "- Steun ons kleine ontwikkelaarsteam :-)");

        // Danish block, with the same key set and layout.
        addString("da", "Sound", "Lyd");
        addString("da", "Timer", "Timer");
        addString("da", "Background", "Baggrund");
        addString("da", "Color", "Farve");
        addString("da", "Selection", "Udvælgelse");
        addString("da", "Font", "Skrifttype");
        addString("da", "Categories", "Kategorier");
        addString("da", "Font color", "Skrift farve");
        addString("da", "interstitial_text", "Kan du lide dette spil? Prøv vores andre spil, eller hold dig opdateret, og følg os.");
        addString("da", "interstitial_upgrade", "Du kan også opgradere til premium og låse op for alle funktioner og fjerne reklamerne.");
        addString("da", "Upgrade", "Opgrader");
        addString("da", "More Games", "Flere spil");
        addString("da", "Congratulations", "Tillykke");
        addString("da", "GOT_AD_FREE_FROM_PUZZLE", "Du har løst 5 gåder på dagen og kan spille i dag uden reklame.");
        addString("da", "AD_FREE_FROM_PUZZLE_HINT", "Løs 5 dagens gåder for at låse op for en annoncefri dag.");
        addString("da", "Puzzle of the day", "Dagens puslespil");
        addString("da", "You can play ad-free today.", "Du kan spille reklamefri i dag.");
        addString("da", "You got an unlimited amount of hints today.", "Du har et ubegrænset antal tip i dag.");
        addString("da", "More Hints ?", "Flere tip?");
        addString("da", "Loading", "Indlæser");
        addString("da", "Watch Ad", "Se annonce");
        addString("da", "hits_reward_text", "Se en video for at få flere tip.");
        addString("da", "hints_upgrade", "\n" +
                "\n" +
                "Eller\n" +
                "\n" +
                "Bliv premium medlem:\n" +
                "- Fjern annoncer for evigt\n" +
                "- Få ubegrænset antal tip\n" +
                "- Støt vores lille udviklerteam :-)");

        // Czech block. The non-ASCII literals here and in the other blocks rely on the source
        // being compiled with the encoding it is saved in. Lookup itself compares Java strings and
        // is not affected.
        addString("cs", "Sound", "Zvuk");
        addString("cs", "Timer", "Stopky");
        addString("cs", "Background", "Pozadí");
        addString("cs", "Color", "Barva");
        addString("cs", "Selection", "Výber");
        addString("cs", "Font", "Písmo");
        addString("cs", "Categories", "Kategorie");
        addString("cs", "Font color", "Barva fontu");
        addString("cs", "interstitial_text", "Baví vás tato hra? Vyzkoušejte naše další hry nebo mějte aktuální informace a sledujte nás.");
        addString("cs", "interstitial_upgrade", "Můžete také upgradovat na prémiové a odemknout všechny funkce a odstranit reklamy.");
        addString("cs", "Upgrade", "Upgrade");
        addString("cs", "More Games", "Více her");
        addString("cs", "Congratulations", "Gratuluji");
        addString("cs", "GOT_AD_FREE_FROM_PUZZLE", "Vyřešili jste 5 hádanek dneška a dnes můžete hrát bez reklamy.");
        addString("cs", "AD_FREE_FROM_PUZZLE_HINT", "Vyřešte 5 hádanek dne a odemkněte den bez reklam.");
        addString("cs", "Puzzle of the day", "Puzzle dne");
        addString("cs", "You can play ad-free today.", "Dnes můžete hrát bez reklam.");
        addString("cs", "You got an unlimited amount of hints today.", "Dnes máte neomezené množství rad.");
        addString("cs", "More Hints ?", "Další tipy?");
        addString("cs", "Loading", "Načítání");
        addString("cs", "Watch Ad", "Sledovat reklamu");
        addString("cs", "hits_reward_text", "Podívejte se na video a získejte další rady.");
        addString("cs", "hints_upgrade", "\n" +
                "\n" +
                "Nebo\n" +
                "\n" +
                "Staňte se prémiovým členem:\n" +
                "- Odstraňte reklamy navždy\n" +
                "- Získejte neomezený počet rad\n" +
                "- Podpořte náš malý vývojářský tým :-)");

        // Polish block, with the same 23 keys.
        addString("pl", "Sound", "Muzyka");
        addString("pl", "Timer", "Regulator");
        addString("pl", "Background", "Tlo");
        addString("pl", "Color", "Kolor");
        addString("pl", "Selection", "Wybór");
        addString("pl", "Font", "Czcionka");
        addString("pl", "Categories", "Kategoria");
        addString("pl", "Font color", "Kolor czcionki");
        addString("pl", "interstitial_text", "Czy podoba ci się ta gra? Wypróbuj nasze inne gry lub bądź na bieżąco i śledź nas.");
        addString("pl", "interstitial_upgrade", "Możesz także uaktualnić do premium i odblokować wszystkie funkcje i usunąć reklamy.");
        addString("pl", "Upgrade", "Uaktualnij");
        addString("pl", "More Games", "Więcej gier");
        addString("pl", "Congratulations", "Gratulacje");
        addString("pl", "GOT_AD_FREE_FROM_PUZZLE", "Rozwiązałeś 5 zagadek dnia i możesz grać dzisiaj bez reklam.");
        addString("pl", "AD_FREE_FROM_PUZZLE_HINT", "Rozwiąż 5 zagadek dnia, aby odblokować dzień bez reklam.");
        addString("pl", "Puzzle of the day", "Puzzle dnia");
        addString("pl", "You can play ad-free today.", "Możesz dziś grać bez reklam.");
        addString("pl", "You got an unlimited amount of hints today.", "Masz dziś nieograniczoną liczbę wskazówek.");
        addString("pl", "More Hints ?", "Więcej wskazówek ?");
        addString("pl", "Loading", "Ładowanie");
        addString("pl", "Watch Ad", "Obejrzyj reklamę");
        addString("pl", "hits_reward_text", "Obejrzyj film, aby uzyskać więcej wskazówek.");
        addString("pl", "hints_upgrade", "\n" +
                "\n" +
                "Lub\n" +
                "\n" +
                "Zostań członkiem premium:\n" +
                "- Usuń reklamy na zawsze\n" +
                "- Uzyskaj nieograniczoną liczbę podpowiedzi\n" +
                "- Wesprzyj nasz mały zespół programistów :-)");


        // Russian block, the last one loaded. Because addString overwrites, an entry added after
        // construction for "ru" replaces the value set here.
        addString("ru", "Sound", "звук");
        addString("ru", "Timer", "таймер");
        addString("ru", "Background", "Фон");
        addString("ru", "Color", "цвет");
        addString("ru", "Selection", "выбор");
        addString("ru", "Font", "Шрифт");
        addString("ru", "Categories", "категории");
        addString("ru", "Font color", "Цвет шрифта");
        addString("ru", "interstitial_text", "Вам нравится эта игра? Попробуйте другие наши игры или будьте в курсе и подписывайтесь на нас.");
        addString("ru", "interstitial_upgrade", "Вы также можете перейти на премиум-версию и разблокировать все функции и удалить рекламу.");
        addString("ru", "Upgrade", "Обновление");
        addString("ru", "More Games", "Больше игр");
        addString("ru", "Congratulations", "Поздравление");
        addString("ru", "GOT_AD_FREE_FROM_PUZZLE", "Вы решили 5 головоломок дня и можете играть сегодня без рекламы.");
        addString("ru", "AD_FREE_FROM_PUZZLE_HINT", "Решите 5 головоломок дня, чтобы разблокировать день без рекламы.");
        addString("ru", "Puzzle of the day", "Головоломка дня");
        addString("ru", "You can play ad-free today.", "Вы можете играть без рекламы сегодня.");
        addString("ru", "You got an unlimited amount of hints today.", "У вас сегодня неограниченное количество подсказок.");
        addString("ru", "More Hints ?", "Еще подсказки?");
        addString("ru", "Loading", "Загрузка");
        addString("ru", "Watch Ad", "Смотреть рекламу");
        addString("ru", "hits_reward_text", "Посмотрите видео, чтобы получить больше подсказок.");
        addString("ru", "hints_upgrade", "\n" +
                "\n" +
                "Или же\n" +
                "\n" +
                "Станьте премиум-участником:\n" +
                "- Удалить рекламу навсегда\n" +
                "- Получайте неограниченное количество подсказок\n" +
                "- Поддержите нашу небольшую команду разработчиков :-)");
    }

    /**
     * Uses the language field as it is at call time, so assigning a new code to that field changes
     * the next result without rebuilding anything.
     */
    public String getInterstitialText() {
        return buildInterstitialText(language);
    }

    /**
     * Takes the code as a parameter, so text for a language other than the current one can be
     * built. The result is never null: each part is either a lookupExact value or a literal.
     */
    public String buildInterstitialText(String language) {
        String result;
        // lookupExact is used rather than lookup, so a missing entry yields "" and triggers the
        // literal below, instead of the key name or an English bundle entry. For "en", which has
        // no such key, the result is "" here.
        result = lookupExact("interstitial_text", language);

        // Any value of five or fewer characters counts as absent, not just the empty string.
        // Tracing "en": "" has length 0, which is at most 5, so the English sentence below is
        // used.
        if (result.length() <= 5) {
            result = "Do you enjoy this game? Try our other games or stay up to date and follow us.";
        }

        // The upgrade paragraph is added only when isUpgradeAvailable() is true. Otherwise the result
        // is the first paragraph alone.
        if (GameEngine.instance.isUpgradeAvailable()) {
            // Same exact lookup with no English step. An unknown code such as "xx" gets "" here
            // and then the literal.
            String text = lookupExact("interstitial_upgrade", language);
            // Same five-character rule as for the first paragraph, applied separately, so one
            // paragraph can be translated while the other falls back to English.
            if (text.length() <= 5) {
                text = "You can also upgrade to premium and unlock all features and remove the advertisements.";
            }
            // The two paragraphs are joined with a blank line here. The "hints_upgrade" texts
            // instead carry their own leading newlines, which is why buildHintsRewardText
            // concatenates without a separator.
            result = result + "\n\n" + text;
        }
        // With an upgrade available and a language of "de", the result is the German sentence, a
        // blank line, then the German upgrade sentence.
        return result;
    }

    /**
     * Reads the language field at call time, like getInterstitialText.
     */
    public String getHintsRewardText() {
        return buildHintsRewardText(language);
    }

    /**
     * Builds the reward sentence and, when an upgrade is available, appends the upgrade block
     * directly. Like the interstitial builder, it never returns null.
     */
    public String buildHintsRewardText(String language) {
        String result;
        // The exact lookup means "en" and unknown codes get "" here, which the length check then
        // turns into the English literal.
        result = lookupExact("hits_reward_text", language);

        // Any value of five or fewer characters is replaced; every stored "hits_reward_text" is
        // longer, so this fires only when the key is missing for the code.
        if (result.length() <= 5) {
            result = "Watch a video to get more hints.";
        }

        // When no upgrade is available, the result is the single sentence, with no trailing
        // newline.
        if (GameEngine.instance.isUpgradeAvailable()) {
            // Every stored value for this key starts with two newlines, which form the separator
            // that the concatenation below leaves out.
            String text = lookupExact("hints_upgrade", language);
            // The English literal keeps the same leading two newlines and adds a trailing one, so
            // a fallback result ends in a newline while a stored translation does not.
            if (text.length() <= 5) {
                text =  "\n" +
                        "\n" +
                        "Or\n" +
                        "\n" +
                        "Become a premium member:\n" +
                        "- Remove ads forever\n" +
                        "- Get unlimited number of hints\n" +
                        "- Support our small indie developer team :-)\n";
            }
            // No separator is added. For "en", the result is "Watch a video to get more hints."
            // followed directly by the literal's two newlines, "Or", and the list.
            result = result + text;
        }
        return result;
    }

    /**
     * Goes through lookup, so the result is never empty for a non-null key: a translation, an
     * English entry, or the key itself.
     */
    public String translate(String s) {
        return lookup(s, language);
    }

    /**
     * Resolves in three steps: the given language, then "en", then the key itself. A hit needs a
     * non-null, non-empty value; an empty stored string is skipped just like a missing one.
     */
    public String lookup(String text, String language) {
        // HashMap accepts a null key, so a null language returns null here and the method moves on
        // to English instead of throwing.
        LanguageBundle bundle = languages.get(language);
        // strings is public and could be set to null from outside, so it is checked along with the
        // bundle.
        if (bundle != null && bundle.strings != null) {
            String result = bundle.strings.get(text);
            // An empty value is skipped, so storing "" for a language makes this step fall through
            // to English, not show a blank.
            if (result != null && result.length() > 0) {
                return result;
            }
        }

        // Try English as a fallback
        bundle = languages.get("en");
        // When the requested language is "en", this repeats the same lookup and misses again, so
        // English keys outside the six English entries return the key itself.
        if (bundle != null && bundle.strings != null) {
            String result = bundle.strings.get(text);
            // Under "fr", "Congratulations" hits in the French bundle first; only keys absent from
            // the French bundle reach this English step.
            if (result != null && result.length() > 0) {
                return result;
            }
        }
        // Returns the key unchanged, so callers always get displayable text; a null key returns
        // null because HashMap.get(null) finds nothing.
        return text;
    }

    /**
     * Looks in the given language only, with no English step, and returns the empty string rather
     * than the key when nothing usable is found. The build methods rely on that empty result to
     * choose their own English literals.
     */
    public String lookupExact(String text, String language) {
        LanguageBundle bundle = languages.get(language);
        if (bundle != null && bundle.strings != null) {
            String result = bundle.strings.get(text);
            if (result != null && result.length() > 0) {
                return result;
            }
        }
        // The empty string, not null, lets callers test length without a null check; both build
        // methods treat it as missing through their length test.
        return "";
    }
}
