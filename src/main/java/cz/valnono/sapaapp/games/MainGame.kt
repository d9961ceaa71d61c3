/*
 * Builds a fixed, linear sequence of fifty story levels for a location-based game and hands them
 * out by index. The class keeps the built levels in a private list. addLevel(position) builds the
 * level for one position as a BaseLevel and appends it, getLevel reads a level back, and
 * loadedLevels reports how many exist. Each level is filled in an apply block with display
 * elements (text, images, audio), at most one task (GPS location, typed answer, choice or photo)
 * with an optional closing element, and optional help that carries a penalty constant. Callers
 * must add positions in ascending order from 0, so that a level's list index equals its position.
 */
package cz.valnono.sapaapp.games

import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.elements.ILevelHelp
import cz.valnono.sapaapp.elements.LevelElementAudio
import cz.valnono.sapaapp.elements.LevelElementImage
import cz.valnono.sapaapp.elements.LevelElementMulti
import cz.valnono.sapaapp.elements.LevelElementText
import cz.valnono.sapaapp.elements.LevelHelpElementImage
import cz.valnono.sapaapp.elements.LevelHelpElementMulti
import cz.valnono.sapaapp.elements.LevelHelpElementText
import cz.valnono.sapaapp.levels.BaseLevel
import cz.valnono.sapaapp.levels.IGameLevel
import cz.valnono.sapaapp.tasks.LevelTask
import cz.valnono.sapaapp.tasks.LevelTaskLocation
import cz.valnono.sapaapp.tasks.LevelTaskMultiAnswer
import cz.valnono.sapaapp.tasks.LevelTaskPhoto
import cz.valnono.sapaapp.tasks.LevelTaskTextAnswer

/**
 * Implements IGame with all level content written directly into addLevel. Apart from the string,
 * color, drawable and audio resources that the elements reference, nothing is read from outside
 * the class. A new instance holds no levels and grows only through addLevel.
 */
class MainGame : IGame {

    override var title: String = ""
    /**
     * Equals the number of branches in addLevel's when, which covers positions 0 through 49. If
     * this is raised without adding branches, addLevel silently does nothing for the new
     * positions, and loadedLevels can then never reach maxLevels.
     */
    override var maxLevels = 50

    /**
     * Holds the built levels in the order they were added. The list index doubles as the level
     * position, which holds only while addLevel is called for 0, 1, 2 and so on without gaps.
     * Nothing in the class removes entries, so the list only grows.
     */
    private val levels: MutableList<IGameLevel> = ArrayList()

    /**
     * Counts the levels built so far, not the total in the game. With in-order loading it is also
     * the first position not yet added: after positions 0 to 4 it returns 5, and 5 is the next
     * position to build.
     */
    override fun loadedLevels(): Int {
        return levels.size
    }

    /**
     * Returns the level stored at this index, or null when that index has not been filled yet.
     * Only the upper bound is checked. A negative position passes the test and reaches
     * levels[position], which throws IndexOutOfBoundsException, so callers must pass zero or more.
     */
    override fun getLevel(position: Int): IGameLevel? {
        if (position >= levels.size) {
            // An attempt to get level that is not loaded yet
            return null
        }
        return levels[position]
    }

    /**
     * Builds the level for one position and appends it to levels. A call for a position whose
     * index is already filled does nothing, so repeated calls never duplicate a level. The new
     * level always goes to the end of the list, whatever its position. If addLevel(5) is called
     * while only 0 and 1 exist, the position-5 level lands at index 2, and getLevel(2) would then
     * return it. Positions outside 0 to 49 match no branch and add nothing.
     */
    override fun addLevel(position: Int) {
        // getOrNull is used instead of plain indexing so that out-of-range and negative positions
        // do not throw here; only an existing entry at that index stops the build. Because the
        // check goes by index, it relies on in-order loading: whatever entry sits at the index is
        // taken to be this position's level.
        if (levels.getOrNull(position) != null) {
            return
        }

        // Has one branch per position. Each branch creates a BaseLevel with its title and
        // position, configures it inside apply, and only then appends it with +=. A level is
        // therefore complete before getLevel can return it. The when has no else branch, so an
        // unknown position simply falls through.
        when (position) {
            0 -> {
                // The opening level has no help. It shows a pre-game checklist, and its only task
                // is a GPS location check against the starting point.
                levels += BaseLevel("Úvod", position).apply {
                    // The checklist asks for fruit or an incense stick, which the offering at
                    // level 36 relies on. It also asks for GPS, mobile data and a QR reader, which
                    // the location tasks and the QR-based levels 6, 10 and 44 need. Like every
                    // text in this file, it uses HTML-style tags such as <b> and <br>.
                    addLevelElement(LevelElementText((
                        "Začínáte hrát hru <b>Fantom Sapy</b>. Ještě než se vám začne počítat čas," +
                        " ujistěte se, prosím, že:" +
                        "<br><br>" +
                        "- aplikaci jste si nainstalovali max. před 3 dny (pokud už je to delší čas," +
                        " např. před týdnem, doporučujeme aplikaci odinstalovat a nainstalovat nejaktuálnější verzi, která pracuje s aktuální trasou)<br>" +
                        "- máte nabitý telefon (alespoň 70%),<br>" +
                        "- alespoň jeden telefon v týmu umí číst QR kódy nebo má staženou vhodnou aplikaci,<br>" +
                        "- máte zapnutá mobilní data,<br>" +
                        "- máte s sebou nějaké ovoce nebo vonnou tyčinku (lze dokoupit při hře),<br>" +
                        "- máte zapnutou GPS.<br>" +
                        "<br>" +
                        "Tužka a papír se určitě hodí.<br><br><br>" +
                        "<b>POZOR!" +
                        " Při pohybu ve hře po areálu dbejte své bezpečnosti. Sapa umí být pěkně hektické místo" +
                        " a o víkendech lze očekávat hustý provoz." +
                        " Dávejte při hře na sebe, prosím, pozor." +
                        "<br><br>" +
                        "V případě, že telefon dlouho čeká na příjem GPS signálu, zkuste v nastavení telefonu vypnout a zapnout GPS." +
                        " Úkol si případně můžete odemknout ikonou zámečku ve spodní liště.</b>"
                        )))

                    // In this file, every location task built with `true` sets no final element,
                    // and every one built with `false` sets one. isPossibleToUnlock = true matches
                    // the text above, which tells players they can unlock the task with the
                    // padlock icon if GPS takes too long. Latitude and longitude are in decimal
                    // degrees.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(true).apply {
                        gpsLocationLatitude = 50.001495
                        gpsLocationLongitude = 14.4670736
                        // gpsLocationDeviance sets how far from the point the task tolerates. This
                        // file uses 25.0 for most targets and 30.0 for levels 5, 33 and 35.
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                    })

                }
            }
            1 -> {
                levels += BaseLevel("Zmizení", position).apply {
                    // startTimer() runs inside apply, so it is triggered when addLevel(1)
                    // constructs this level, not when a player later opens it. Level 0's text
                    // tells players their time starts only after the checklist, and that is
                    // consistent with the call sitting in level 1 rather than level 0.
                    startTimer()
                    // The optional second argument is a color resource. Story and question texts
                    // use R.color.gameTextBoldColor, while closing elements use
                    // R.color.gameTextSuccessColor. Texts without the argument fall back to
                    // whatever LevelElementText defaults to.
                    addLevelElement(LevelElementText("Minulý týden došlo k záhadnému zmizení dívčátka jménem <b>Kim-Ly</b>. Lidé z místní komunity jenom klopí oči. Sapou se nese strach.<br><br>S <b>Baem</b>, bratrem zmizelé Kim-Ly, se pouštíte do vyšetřování na vlastní pěst.",
                        R.color.gameTextBoldColor))
                }
            }
            2 -> {
                levels += BaseLevel("Ve škole", position).apply {
                    addLevelElement(LevelElementText("Vaše první kroky vedou do místní školy sídlící v nejvyšší budově Sapy." +
                            " 'Budova se sedmi patry' <i>(một tòa nhà bảy tầng)</i> je přímo před vámi."
                        ))

                    // Every false-flagged text-answer task in this file sets a finalElement, here
                    // and at levels 6, 7, 28, 43 and 44. The true-flagged ones at levels 27 and 31
                    // set none.
                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(false).apply {
                        question = (LevelElementText("Název školy má dvě písmena a NAJDETE JEJ V PŘÍZEMNÍ HALE. Jak se místní škola jmenuje?" +
                                "<br><br>" +
                                "Můžete si zkusit vzít nápovědu kliknutím na otazník ve spodní části obrazovky." +
                                " Tahle nápověda vám nepřidá žádné trestné minuty."
                            , R.color.gameTextBoldColor))
                        // The list spells out accepted forms of the school's two-letter name:
                        // spaced and unspaced, with and without diacritics, and with a longer
                        // prefix. It includes one entry with a trailing space. How player input is
                        // compared against these lives in LevelTaskTextAnswer, so a newly needed
                        // spelling belongs in this list.
                        answers = listOf("gd", "gd skola", "gd škola", "truong gd skola", "truong gd-skola", "truong gd škola", "truong gd-škola", "g d", "g d ")
                        // The closing text moves the story to the class teacher, whose account
                        // opens level 3.
                        finalElement = (LevelElementText("Jasně, název školy je přece hned u vchodu na nástěnce." +
                                " Kolem prochází třídní učitelka Kim-Ly, neváháte ji oslovit."
                            , R.color.gameTextSuccessColor))
                    })

                    // The zero-penalty constant matches the question text, which promises that
                    // this help adds no penalty minutes. Changing the constant would contradict
                    // what players are told.
                    addHelpElement(LevelHelpElementText("Dobře, že jste si nápovědu vzali, nepřidáme vám žádné trestné minuty a vše si vyzkoušíte." +
                            " Pro zjištění názvu školy musíte vstoupit do přízemní haly, kde je vrátnice. Není třeba chodit daleko." +
                            " Stačí prozkoumat halu."), ILevelHelp.GAME_HELP_PENALTY_ZERO)

                }
            }
            3 -> {
                // Narrative only: one text element, with no task and no help. It points players
                // toward the riddle and the name signed under it, which level 4 presents.
                levels += BaseLevel("Xuan", position).apply {
                    addLevelElement(LevelElementText("Paní učitelka vám bohužel neříká nic nového. Kim-Ly se chovala jako každý jiný den a ze školy odešla s několika kamarády." +
                            "<br><br>" +
                            "Víte, že <b>nejlepší kamarád</b> Kim-Ly se jmenuje <b>Xuan</b>." +
                            " O něm vám paní učitelka nemůže sdělit žádné soukromé informace." +
                            " Xuan by ale mohl vědět, co se dělo po škole." +
                            " Jenže jak Xuana najít?" +
                            "<br><br>" +
                            "Na obrázku vidíte soutěž logiky, kde si děti dávají hádanky. Pod touto hádankou je Xuan podepsaný." +
                            " To by mohla být stopa..."
                        ))
                }
            }
            4 -> {
                levels += BaseLevel("Xuanova hádanka", position).apply {
                    addLevelElement(LevelElementText("Bao jednou viděl Kim-Ly s Xuanem kouřit za školou Marlbora. Xuan sebral cigarety jeho tatínkovi." +
                            " Obrázek zvětšíte kliknutím, může se hodit papír a tužka."
                        ))
                    // The riddle image. The text above tells players that tapping enlarges it.
                    addLevelElement(LevelElementImage(R.drawable.sapa04_xuanbeta))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Jak se jmenuje Xuanova rodina?" +
                                "<br>" +
                                "<i>(Pouze jedna odpověď je správná.)</i>"
                            , R.color.gameTextBoldColor))
                        // The map keys are the options shown, and each Boolean marks whether that
                        // option is correct. Exactly one value is true here, matching the note in
                        // the question that only one answer is right. Keys must stay unique,
                        // because mapOf keeps only the last value for a repeated key.
                        answers = mapOf("Tran" to false, "Le" to false, "Nguyen" to true, "Do" to false)
                        // The closing text carries two clues for later levels: the tea shop
                        // visited at level 5, and the meaning 'JARO' of the friend's name. Level
                        // 37's audio and the correct inscription at level 38 both rely on that
                        // meaning.
                        finalElement = (LevelElementText("Xuanova rodina obchoduje s čajem." +
                                " No jasně, vždyť o tom Kim-Ly často mluvila." +
                                " Se spolužáky zajdou občas po škole na čaj do BubbleTea." +
                                " Bao říká, že Xuan znamená ve vietnamštině 'JARO'. Zajímavé, to by se ještě MOHLO HODIT!"
                            , R.color.gameTextSuccessColor))
                    })

                    // Inside also, the lambda parameter is named multi, so the implicit receiver
                    // is still the BaseLevel from apply. addHelpElement therefore attaches the
                    // bundled text-and-image help to the level, not to multi. The same pattern
                    // recurs at levels 6, 10, 20 and 44.
                    LevelHelpElementMulti().also { multi ->
                        multi.addElement(LevelHelpElementText("Není to tak snadné, jak to na první pohled vypadá, ale tohle by vám mohlo pomoci."))
                        multi.addElement(LevelHelpElementImage(R.drawable.sapa04_xuandomy))
                        addHelpElement(multi, ILevelHelp.GAME_HELP_PENALTY_TEN)
                    }
                }
            }
            5 -> {
                levels += BaseLevel("Bubble-Tea", position).apply {
                    addLevelElement(LevelElementText("Neváháte ani minutu a vyrážíte." +
                        " Snad budete mít štěstí a zastihnete otce Xuana v obchodě.<br><br>" +
                        "Při GPS přesunech doporučujeme mít telefon neustále zapnutý pro plynulé sledování polohy ve hře."
                        ))
                    // A route map image. Most GPS levels that follow also pair their task with a
                    // map drawable.
                    addLevelElement(LevelElementImage(R.drawable.sapa05_mapbubble))

                    // Deviance 30.0 is one of the three wider tolerances in this file. The false
                    // flag comes with the closing text below, which is shown once the location is
                    // reached.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(false).apply {
                        gpsLocationLatitude = 50.0032706
                        gpsLocationLongitude = 14.4690425
                        gpsLocationDeviance = 30.0
                        isPossibleToUnlock = true
                        finalElement = LevelElementText("Máte štěstí! Otec Xuana akorát stojí před svým obchodem! Neváháte ho oslovit...", R.color.gameTextSuccessColor)
                    })

                    // Every location level that has help uses GAME_HELP_PENALTY_FIFTEEN: here and
                    // at levels 8, 13, 19, 25, 30 and 33. The help gives turn-by-turn walking
                    // directions.
                    addHelpElement(LevelHelpElementText("Jen co projdete vrátnicí do areálu, první možnou doleva a pořád za nosem." +
                            " Po chvilce uvidíte obchod Euro-BubbleTea."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            6 -> {
                levels += BaseLevel("Otec Xuana", position).apply {
                    // The father's portrait comes before his speech. The elements are added in the
                    // order they are meant to be read.
                    addLevelElement(LevelElementImage(R.drawable.sapa05_xuanotec))
                    addLevelElement(LevelElementText("PAN NGUYEN: \"Ano, ten den, co Kim-Ly zmizela, tu byla spolu s dalšími " +
                        "kamarády. Mají ve zvyku sem chodit po vyučování." +
                        " Všechno ale bylo jako vždycky. Už jsem to řekl policii." +
                        " Říkal jsem jim i o těch ČÍSLECH, ale tomu moc nevěnovali pozornost.\"" +
                        "<br><br>" +
                        "\"Děti si tu občas nechávají takové VZKAZY." +
                        " Viděl jsem, jak policie jeden takový papírek zahodila, možná tu ještě někde bude." +
                        " PODÍVEJTE SE KOLEM, jestli vás to zajímá, ale spíš vám radím - jděte domů." +
                        " Po tom zmizení se tu všichni bojí." +
                        " Neriskujte, ať se taky neztratíte, nechte to na policii.\""
                        ))
                    // The logo players must look for on the discarded note. Level 44 reuses this
                    // drawable for the same purpose, so replacing it changes both levels.
                    addLevelElement(LevelElementImage(R.drawable.sapa06_qwlogo))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(false).apply {
                        question = (LevelElementText("Úkol: NAJDĚTE zahozený VZKAZ s QR kódem a logem Pathmark." +
                                " Naskenujte kód a zadejte první tři číslice ze vzkazu:"
                            , R.color.gameTextBoldColor))
                        // A single entry: only the first three digits of the scanned message are
                        // asked for.
                        answers = listOf("332")
                        finalElement = (LevelElementText("Chvíli se na vzkaz díváte a pak si vzpomenete..."
                            , R.color.gameTextSuccessColor))
                    })

                    LevelHelpElementMulti().also { multi ->
                        multi.addElement(LevelHelpElementText("Pokud QR kód nemůžete najít, je možné, že ho někdo poničil." +
                                " Jeden by se měl nacházet u hromosvodu téměř u chodníku."
                            ))
                        // The help pairs a location hint with an image. GAME_HELP_PENALTY_THREE is
                        // used only here and at level 41.
                        multi.addElement(LevelHelpElementImage(R.drawable.sapa06_qrhint))
                        addHelpElement(multi, ILevelHelp.GAME_HELP_PENALTY_THREE)
                    }

                }
            }
            7 -> {
                levels += BaseLevel("Dětská šifra", position).apply {
                    // The text gives a known example of the keypad-style cipher: a signature the
                    // players already hold. The question then asks them to apply the same scheme
                    // to the message found through level 6's QR code.
                    addLevelElement(LevelElementText("Kim-Ly vám nedávno poslala smsku," +
                            " kde se touto šifrou podepsala." +
                            " SMS máte uloženou, na jejím konci je: 55 444 6 555 999." +
                            "<br><br>" +
                            "To musí být ono! Rozlousknout tuhle dětskou šifru, kterou jste našli v QR kódu," +
                            " by už nemělo být těžké."
                            ))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(false).apply {
                        question = (LevelElementText("Co si tu děti nechaly za vzkaz?"
                            , R.color.gameTextBoldColor))
                        // Two spellings are accepted, with and without the space. The answer names
                        // the business that levels 8 and 9 send players to.
                        answers = listOf("Eastsea", "East sea")
                        finalElement = (LevelElementText("Jak tohle mohla policie jen tak zahodit?" +
                                " Dobrá práce. Možná už teď jste ve vyšetřování dále než celý policejní tým."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help only names the cipher's nickname and does not give the answer, at a
                    // ten-minute-class penalty constant.
                    addHelpElement(LevelHelpElementText("Této šifře se také občas přezdívá 'telefonní šifra'."), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            8 -> {
                levels += BaseLevel("East Sea", position).apply {
                    addLevelElement(LevelElementText("Vydáváte se k obchodu East Sea..."))
                    addLevelElement(LevelElementImage(R.drawable.sapa07_mapeastsea))

                    // The false flag comes with a closing text; the deviance uses the common 25.0.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(false).apply {
                        gpsLocationLatitude = 50.0021908
                        gpsLocationLongitude = 14.4723806
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                        finalElement = LevelElementText("Vypadá to, že jste na místě. Nebyla to taková dálka, že?", R.color.gameTextSuccessColor)
                    })

                    addHelpElement(LevelHelpElementText("Vydejte se směrem do areálu křížem přes parkoviště." +
                            " Uvidíte průchod, tím projděte."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            9 -> {
                // Level 9 adds no display elements. The task's question carries the whole scene,
                // so the level shows nothing before the task.
                levels += BaseLevel("East Sea", position).apply {

                    // This is the only true-flagged choice task in this file that still sets a
                    // finalElement. The other true-flagged choice tasks (levels 15, 16, 17, 20, 23
                    // and 26) set none.
                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(true).apply {
                        question = (LevelElementText("Firma East Sea musí být někde tady poblíž. Podaří se vám zjistit," +
                                " co je předmětem podnikání této firmy?"
                            , R.color.gameTextBoldColor))
                        // Seven options with one true. The correct line of business ties into
                        // level 10's story about the girls choosing where to go after a pretend
                        // wedding.
                        answers = (mapOf(
                            "Vysokozdvižné vozíky" to false,
                            "Elektronika Apple" to false,
                            "Zájezdy" to true,
                            "Vybavení do restaurací" to false,
                            "Svatební šaty" to false,
                            "Domácí textil" to false,
                            "Polévku Pho" to false
                        ))
                        finalElement = LevelElementText("Jdete správnou cestou!", R.color.gameTextSuccessColor)
                    })

                    // The help gives the Vietnamese term for the correct option and invites
                    // players to ask locals, at penalty FIVE.
                    addHelpElement(LevelHelpElementText("Ve vietnamštině - chuyến đi. Můžete se zkusit poptat ;)"), ILevelHelp.GAME_HELP_PENALTY_FIVE)
                }
            }
            10 -> {
                // Four places, each shown as a text label followed immediately by its photo.
                // Players must visit them and read the QR codes found there.
                levels += BaseLevel("Svatba", position).apply {
                    addLevelElement(LevelElementText("Bao říká, že když se Kim-Ly ztratila," +
                            " byl hned vedle svatební salón," +
                            " kam si holky rády chodily hrát na svatbu a potom si v EastSea vybíraly," +
                            " kam na svatební cestu by vyrazily." +
                            " Prozkoumejte místa na fotkách," +
                            " hledáte QR kódy s logem Pathmark."))

                    // Each label is added right before its image, so the element list alternates
                    // label, image. Reordering these calls would separate a label from its place.
                    addLevelElement(LevelElementText("První místo"))
                    addLevelElement(LevelElementImage(R.drawable.sapa09_qr1))
                    addLevelElement(LevelElementText("Druhé místo"))
                    addLevelElement(LevelElementImage(R.drawable.sapa09_qr2))
                    addLevelElement(LevelElementText("Třetí místo"))
                    addLevelElement(LevelElementImage(R.drawable.sapa09_qr3))
                    addLevelElement(LevelElementText("Čtvrté místo"))
                    addLevelElement(LevelElementImage(R.drawable.sapa09_qr4))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Označte 3 předměty, které na výše zobrazených místech najdete." +
                                " K tomu budete potřebovat čtečku QR kódů."
                            , R.color.gameTextBoldColor))
                        // Three of the eight values are true, matching the instruction to mark
                        // three items. The same three items reappear in level 40's text about the
                        // girl's lost belongings.
                        answers = (mapOf(
                            "Penál" to true,
                            "Klíčenka" to false,
                            "Bota" to false,
                            "Školní batoh" to false,
                            "Mobil" to true,
                            "Čelenka" to false,
                            "Přívěšek" to false,
                            "Naušnice" to true
                        ))
                        // The closing text turns the found phone into the next lead: its memory
                        // card, which levels 11 and 12 deal with.
                        finalElement = (LevelElementText("Tak to vypadá zajímavě!" +
                            " V MOBILU Kim-Ly by mohlo být něco zajímavého." +
                            " Mobil je sice už vybitý a možná i rozbitý," +
                            " ale hodilo by se z něj dostat paměťovou kartu."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help repeats the four places with alternative images, in the same order
                    // as the four photos above. Players can still proceed if a code has been
                    // damaged or torn off.
                    LevelHelpElementMulti().also { multi ->
                        multi.addElement(LevelHelpElementText("Je možné, že kódy někdo poničil nebo strhnul."))
                        multi.addElement(LevelHelpElementImage(R.drawable.sapa09_qr1x))
                        multi.addElement(LevelHelpElementImage(R.drawable.sapa09_qr2x))
                        multi.addElement(LevelHelpElementImage(R.drawable.sapa09_qr3x))
                        multi.addElement(LevelHelpElementImage(R.drawable.sapa09_qr4x))
                        addHelpElement(multi, ILevelHelp.GAME_HELP_PENALTY_FIVE)
                    }
                }
            }
            11 -> {
                levels += BaseLevel("Paměťovka", position).apply {
                    addLevelElement(LevelElementText("Jenomže jak se do paměťové karty dostat?" +
                            " Kde by vám mohli pomoci?" +
                            " Logo na simkartě v mobilu vám vnukne nápad."
                        ))
                    // The SIM card image whose logo hints at the operator asked about in the task.
                    addLevelElement(LevelElementImage(R.drawable.sapa10_karta))

                    // question accepts any element, not only text. Here a multi element combines
                    // the prompt, an image of the nearby branch and a trailing line break, and it
                    // is fully assembled before being assigned at question = multi.
                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("Který známý telefonní operátor má poblíž pobočku?"
                            , R.color.gameTextBoldColor))
                        multi.addElement(LevelElementImage(R.drawable.sapa10_operator))
                        multi.addElement(LevelElementText("<br>"))

                        question = multi
                        // Three options with one true. The help's hint about the operator's former
                        // name is the only clue besides the two images.
                        answers = (mapOf(
                            "Vodafone" to true,
                            "O2" to false,
                            "T-Mobile" to false
                        ))
                        finalElement = (LevelElementText("Dobré zprávy, podle obsluhy je karta nepoškozená a půjde z ní něco dostat."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help gives a single name-change hint at penalty TEN.
                    addHelpElement(LevelHelpElementText("Tento operátor se dříve jmenoval Oskar."), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            12 -> {
                levels += BaseLevel("Další stopa", position).apply {
                    addLevelElement(LevelElementText("Netrpělivě čekáte, jestli vám informace na paměťové kartě vůbec k něčemu budou..."))

                    // The two-option map works as a confirmation step: only the yes option is
                    // true, and the help tells players to choose it. The reward is the
                    // finalElement, so the card's contents appear only after the correct choice.
                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Obsluha je milá a ptá se, jestli opravdu chcete otevřít soubory na kartě:"
                            , R.color.gameTextBoldColor))
                        answers = mapOf("ANO" to true, "NE" to false)

                        // The closing multi shows three images, a text line, then the last image.
                        // That last drawable, sapa11_4, is reused at level 45 when the spirit
                        // appears, so it must stay the same picture.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementImage(R.drawable.sapa11_1))
                        multi.addElement(LevelElementImage(R.drawable.sapa11_2))
                        multi.addElement(LevelElementImage(R.drawable.sapa11_3))
                        multi.addElement(LevelElementText("... a poslední:"))
                        multi.addElement(LevelElementImage(R.drawable.sapa11_4))
                        finalElement = multi
                    })

                    addHelpElement(LevelHelpElementText("Bude to chtít trochu více kuráže a odpovědět 'ANO':)"), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            13 -> {
                // Sends players to the seer's hut. The task is a true-flagged location with no
                // closing element, so the next level supplies the arrival text.
                levels += BaseLevel("Dům, ze kterého roste strom", position).apply {
                    addLevelElement(LevelElementText("To snad není možné! Opravdu je na posledním obrázku silueta ženy?" +
                            " Co to má co společného se zmizením Kim-Ly?" +
                            " Bao říká, že tady v Sapě sídlí vědma (thầy phú thứ)." +
                            " Ta by vám snad mohla pomoci."
                        ))
                    addLevelElement(LevelElementText("Vědma sídlí v nenápadné chatrči, 'ze které roste strom'."))
                    addLevelElement(LevelElementImage(R.drawable.sapa12_mapvedma))

                    // The same latitude and longitude return at level 33, where players go back to
                    // the seer with a 30.0 tolerance instead of 25.0.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(true).apply {
                        gpsLocationLatitude = 50.0024806
                        gpsLocationLongitude = 14.4759856
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                    })

                    // Directions help with the FIFTEEN penalty used for every location help.
                    addHelpElement(LevelHelpElementText("Pořád rovně až co končí silnice," +
                            " před prostorem s kontejnery (parkoviště)."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            14 -> {
                levels += BaseLevel("Obchod vědmy", position).apply {
                    addLevelElement(LevelElementText("No vážně... z toho krámku opravdu roste strom!" +
                            " Vypadá to, že jste na správné adrese!"
                        ))

                    // Asks for the shop's name from its signboard. The seven options have one
                    // true.
                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Jak se jmenuje obchod, ve kterém sídlí vědma?"
                            , R.color.gameTextBoldColor))
                        answers = (mapOf(
                            "Hai Ha" to false,
                            "Huy Hoang" to false,
                            "Che Hue" to false,
                            "Banh Cuon" to false,
                            "Cong Chua Hang" to false,
                            "Quang Hoa" to true,
                            "Sieu Thi Han Quoc" to false
                        ))

                        // The closing element is a multi of intro text, the seer's first audio
                        // line and her portrait. The scene opens only after the correct answer.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("Neváháte a vcházíte, u vědmy to vypadá docela příjemně!" +
                                " Je to starší paní sedící na podlaze." +
                                " Než se stačíte rozkoukat, vědma spustí:"
                            ))
                        // LevelElementAudio takes an asset path and the spoken words as text.
                        // Level 34's help calls such text a transcript, so the second argument
                        // must match what the recording says.
                        multi.addElement(LevelElementAudio("sapa/vedma1.mp3", "Pojďte dál, mladí lidé," +
                                " už vás čekám. Vím, proč jste tady." +
                                " Chcete zjistit, co se stalo s tou malou holčičkou, co zmizela," +
                                " nemám pravdu?"))
                        multi.addElement(LevelElementImage(R.drawable.sapa13_vedma))
                        finalElement = multi
                    })

                    // This help is exactly the correct option's key, so using it gives the answer
                    // outright for penalty FIVE.
                    addHelpElement(LevelHelpElementText("Quang Hoa"), ILevelHelp.GAME_HELP_PENALTY_FIVE)
                }
            }
            15 -> {
                levels += BaseLevel("Vědma", position).apply {
                    addLevelElement(LevelElementText("Vědma hned pokračuje dále..."))
                    addLevelElement(LevelElementImage(R.drawable.sapa13_vedma))
                    // The seer's story introduces the spirit's true girl name. Level 45's correct
                    // option depends on it, so editing the name here needs the same edit there.
                    addLevelElement(LevelElementAudio("sapa/vedma2.mp3", "" +
                            "Povím vám takový příběh." +
                            " Před několika lety, zde v Sapě, vzplál velký požár." +
                            " Jeden z největších v České republice." +
                            " Při něm zahynula mladá dívka jménem Mai." +
                            " Ta se měla brzo vdávat s chlapcem ze sousední rodiny." +
                            " Ti dva se moc milovali a představovali si celý společný život." +
                            " Z Mai se dle legendy stal zlý duch Ma," +
                            " který se mstí za svůj nešťastný osud." +
                            " Duchové se musí uctívat a nemají rádi vyrušování." +
                            " Kim-Ly ducha neúmyslně vyfotila a ještě si hrála s kamarádkami na svatbu," +
                            " a tak je Kim-Ly zakletá v jedné ze sošek tady v Sapě." +
                            " Vím, že jste odvážní a chcete se pokusit Kim-Ly vysvobodit," +
                            " ale k tomu bude zapotřebí víc než jen vaše odvaha."))

                    // Two options. The declining answer is false, so only the brave choice is
                    // accepted, and the help urges courage. No closing element is set.
                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(true).apply {
                        question = (LevelElementText("Jak se rozhodnete?"
                            , R.color.gameTextBoldColor))
                        answers = (mapOf(
                            "Jasně, máme pro strach uděláno, jdeme do toho!" to true,
                            "Díky, ale raději se půjdeme někam najít. Na shledanou!" to false)
                        )
                    })

                    // The help only encourages the accepted choice, at penalty FIFTEEN.
                    addHelpElement(LevelHelpElementText("Pokud chcete pokračovat ve hře, bude to chtít trochu více odvahy!"), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            16 -> {
                levels += BaseLevel("Vědma", position).apply {
                    addLevelElement(LevelElementImage(R.drawable.sapa13_vedma))
                    // The seer fixes the order of the four potions: water, earth, fire, wind.
                    // Levels 17 to 32 follow it, and level 26's correct option depends on fire
                    // being third.
                    addLevelElement(LevelElementText("\"Abyste Kim-Ly vysvobodili ze spárů démona," +
                            " je zapotřebí, abych vám umíchala lektvar, který démona oslabí." +
                            "  Chybí mi 4 KLÍČOVÉ INGREDIENCE, které reprezentují 4 elementy: VODU, ZEMI, OHEŇ a VÍTR." +
                            " Vše seženete tady v Sapě." +
                            " <br><br>" +
                            "1. lektvar - VODU- získáte od obchodníka, který sídlí tady ve velké hale." +
                            " <br><br>" +
                            "Poté půjdete k 2. obchodníkovi, od něj získejte lektvar symbolizující ZEM." +
                            " <br><br>" +
                            "OHNIVÝ lektvar získáte u tureckého obchodníka a konečně 4. lektvar je ukryt pro svou 'povětrnost' mimo market, dál od lidí." +
                            " <br><br>" +
                            "Vydejte se na cestu. Až budete mít vše, vraťte se ke mně, budu čekat.\""))

                    // A single-option map whose one key is true works as an acknowledgement:
                    // choosing it is the only way to continue. Levels 20, 46 and 48 use the same
                    // shape.
                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(true).apply {
                        question = (LevelElementText("<b>REKAPITULACE:</b>" +
                                "<br>Musíte SEHNAT 4 LEKTVARY, které znamenají 4 živly." +
                                " Dle legend víte, že nad těmito 4 symboly ční ještě 5. symbol," +
                                " který se někdy překládá jako síla duše. O něm ale vědma nemluvila." +
                                " Vydáváte se tedy za 1. obchodníkem.",
                                R.color.gameTextBoldColor))
                        answers = mapOf("Vše jasné, jdeme pro ty lektvary!" to true)
                    })

                    // The help on a one-choice task only urges the player to choose it.
                    addHelpElement(LevelHelpElementText("Pokud chcete pokračovat ve hře, bude to chtít trochu více odvahy a kuráže!"), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)

                }
            }
            17 -> {
                // The first merchant, inside the market hall. The map image follows the text.
                levels += BaseLevel("První obchodník", position).apply {
                    addLevelElement(LevelElementText("1. obchodník má obchod hned poblíž vás ve velké hale (tržnici)." +
                            " Vejít můžete vchodem 1 nebo 2."))
                    addLevelElement(LevelElementImage(R.drawable.sapa16_mapobch1))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(true).apply {
                        question = (LevelElementText("Muž má obchody na místech s označením B21 a A7." +
                                " Co to je za obchodníka?" +
                                " Doporučujeme zjistit odpověď a úkol řešit mimo halu, venku, na čerstvém vzduchu!"
                            , R.color.gameTextBoldColor)
                        )
                        // Nine trades with one true. The help's hint that every woman loves this
                        // merchant's goods points to it.
                        answers = (mapOf(
                            "Prodejce pyrotechniky" to false,
                            "Prodejce spodního prádla" to false,
                            "Kuchař" to false,
                            "Opravář elektroniky" to false,
                            "Prodejce slunečních brýlí" to false,
                            "Prodejce kabelek" to false,
                            "Krejčí" to false,
                            "Šperkař" to true,
                            "Prodejce bot" to false
                        ))
                    })

                    addHelpElement(LevelHelpElementText("Jeho zboží miluje každá žena."), ILevelHelp.GAME_HELP_PENALTY_FIVE)
                }
            }
            18 -> {
                levels += BaseLevel("První lektvar", position).apply {
                    addLevelElement(LevelElementImage(R.drawable.sapa17_obch1))
                    addLevelElement(LevelElementText("1.OBCHODNÍK: 'Lektvar vám dám," +
                            " i když je cennější než všechny mé šperky zde." +
                            " Ale nejdříve si musím ověřit," +
                            " že bude ve správných rukách a že vaše úmysly jsou čisté." +
                            " Kdo nemá selský rozum," +
                            " toho lektvar omámí." +
                            " Jak jste si mohli povšimnout," +
                            " na tomhle místě se lidé živí buď obchodem nebo kartami," +
                            " má hádanka spojuje obojí." +
                            " Váhy šperkaře musí být naprosto přesné." +
                            " Na prvních dvou vidíte, jaké symboly a v jakém poměru jsou v rovnováze." +
                            " Žádný ze symbolů nemá stejnou váhu."
                        ))
                    // The balance-scale puzzle image that the question refers to.
                    addLevelElement(LevelElementImage(R.drawable.sapa17_questobch1))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Jaký karetní symbol a v jakém počtu patří místo otazníku," +
                                " aby ramena byla v rovnováze?" +
                                " Hádanka se vám bude lépe řešit venku na čerstvém vzduchu."
                            , R.color.gameTextBoldColor))

                        // Two entries are true, one count and one suit, so the answer is the pair
                        // "1" and the clubs option. Counts and suits share one map, so a suit name
                        // must never equal one of the digit strings.
                        answers = (mapOf(
                            "1" to true,
                            "2" to false,
                            "3" to false,
                            "4" to false,
                            "5" to false,
                            "Piky" to false,
                            "Kříže" to true,
                            "Srdce" to false,
                            "Káry" to false
                        ))

                        // The closing multi shows the first potion's image first. The text asks
                        // players to study it, since level 29's task depends on the potions'
                        // symbols.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementImage(R.drawable.sapa17_lektvar1))
                        multi.addElement(LevelElementText("Paráda! Máte 1. lektvar!" +
                                " Nyní se vydejte za 2. obchodníkem." +
                                " Před odchodem si ale lektvar dobře prohlédněte!" +
                                "<br><br>" +
                                "<i>(Obrázek si můžete i zvětšit.)</i>"
                            ))
                        finalElement = multi
                    })

                    // The help fixes two weights, spades 2 and hearts 3, leaving players to derive
                    // the remaining symbol from the scales in the image.
                    addHelpElement(LevelHelpElementText("Každý z karetních symbolů má svou váhu, jedny piky mají váhu 2, jedno srdce 3."), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            19 -> {
                levels += BaseLevel("Druhý obchodník", position).apply {
                    addLevelElement(LevelElementText("2. obchodník je jeden z největších, říká se mu 'vietnamské makro'."))
                    addLevelElement(LevelElementImage(R.drawable.sapa18_mapobch2))

                    // GPS to the second merchant. The false flag carries a closing text that names
                    // the shop.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(false).apply {
                        gpsLocationLatitude = 50.0040183
                        gpsLocationLongitude = 14.4722317
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                        finalElement = (LevelElementText("Druhý lektvar střeží TAMDA FOODS - snad nejznámější obchodník v Sapě." +
                                " Po skončení hry rozhodně doporučujeme návštívit."
                            , R.color.gameTextSuccessColor))
                    })

                    // Directions help, again at penalty FIFTEEN.
                    addHelpElement(LevelHelpElementText("Naberte směr ven ze Sapy," +
                            " případně se poptejte, kudy k obchodu Tamda Foods." +
                            " Obchod tu znají všichni."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            20 -> {
                // Introduces the sudoku-based locker puzzle that levels 21 to 24 solve one
                // coordinate at a time.
                levels += BaseLevel("TAMDA", position).apply {
                    addLevelElement(LevelElementText("Tento VELKO-obchodník bohužel není tak sdílný jako první." +
                            " Svůj lektvar má uložený tady v sejfu (úschovné skříňky u Tamda Foods)." +
                            " Vědma vám dala plánek," +
                            " se kterým můžete zjistit číslo skříňky," +
                            " kde je lektvar ukrytý." +
                            " Pro jeho rozluštění potřebujete znát pravidla SUDOKU." +
                            " Pokud pravidla neznáte, vezměte si nápovědu." +
                            " Nápověda je bez penalizace."
                        ))

                    // An acknowledgement task with one true option. Players who do not know the
                    // rules are directed to the help first.
                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(true).apply {
                        question = (LevelElementText("Znáte pravidla hry Sudoku?"
                            , R.color.gameTextBoldColor))
                        answers = mapOf("Ano, Sudoku známe" to true)
                    })

                    LevelHelpElementMulti().also { multi ->
                        multi.addElement(LevelHelpElementText("V každém sloupci, řádku i čtverci o rozměrech 3x3 se musí vyskytovat číslice od 1 do 9." +
                                " Žádná z číslic se nesmí ve sloupci, řádku, ani čtverci objevit 2x." +
                                " Níže se můžete podívat, jak vyřešené sudoku může vypadat a přesvědčit se, že žádné z pravidel nebylo porušeno." +
                                " Nyní už můžete kliknout na odpověď, že znáte pravidla."
                            ))
                        multi.addElement(LevelHelpElementImage(R.drawable.sapa19_sudokuexample))
                        // Zero penalty, matching the level text's promise that this help costs
                        // nothing.
                        addHelpElement(multi, ILevelHelp.GAME_HELP_PENALTY_ZERO)
                    }
                }
            }
            21 -> {
                levels += BaseLevel("Druhý obchodník", position).apply {
                    // First coordinate: the player picks between 2 and 3, and the choice decides
                    // the side of the lockers.
                    addLevelElement(LevelElementText("Zadejte první číslo (modré pole), vybíráte mezi čísly 2 a 3." +
                            " První číslo určí, jestli je skříňka na levé nebo na pravé straně." +
                            " Číslo si pak pro sebe umístěte do modrého rámečku."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa20_questobch1a))
                    addLevelElement(LevelElementImage(R.drawable.sapa20_questobch1b))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Jaké číslo doplníte?"
                            , R.color.gameTextBoldColor))
                        // "3" is the true value. The closing text then states that the potion is
                        // on the left side.
                        answers = mapOf("2" to false, "3" to true)
                        finalElement = (LevelElementText("Výborně!" +
                                " Jste si jisti, že lektvar je ukryt někde ve skříňkách na levé straně."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help points at the rows above and below the blue cell, at penalty FIVE.
                    addHelpElement(LevelHelpElementText("Zaměřte se, jestli už v řádku nad a pod modrým polem některé z čísel (2 nebo 3) je."), ILevelHelp.GAME_HELP_PENALTY_FIVE)
                }
            }
            22 -> {
                levels += BaseLevel("Druhý obchodník", position).apply {
                    // Second coordinate, chosen from 9, 6 and 1. It picks the row of lockers.
                    addLevelElement(LevelElementText("Zadejte druhou souřadnici (červené pole), která určuje řadu." +
                            " Volíte mezi čísly 9, 6 a 1." +
                            " Číslo si pro sebe doplňte do červeného rámečku:"
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa21_questobch2a))
                    addLevelElement(LevelElementImage(R.drawable.sapa21_questobch2b))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Jaké číslo doplníte?"
                            , R.color.gameTextBoldColor))
                        // "9" is true, and the closing text turns it into the top row.
                        answers = mapOf("9" to true, "6" to false, "1" to false)
                        finalElement = (LevelElementText("Velmi dobře. Skrýš je tedy v nejvyšší řadě."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help tells players to reuse the blue-cell value from level 21 to
                    // complete the square.
                    addHelpElement(LevelHelpElementText("Použijte číslo z modrého pole z předchozího kroku," +
                            " díky němu jde snadno dopočítat celý čtverec."
                        ), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            23 -> {
                levels += BaseLevel("Druhý obchodník", position).apply {
                    // Third coordinate, the green cell, shown with two images like the previous
                    // two steps.
                    addLevelElement(LevelElementText("Zadejte třetí souřadnici - číslo v zeleném rámečku."))
                    addLevelElement(LevelElementImage(R.drawable.sapa22_questobch3a))
                    addLevelElement(LevelElementImage(R.drawable.sapa22_questobch3b))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(true).apply {
                        question = (LevelElementText("Jaké číslo doplníte?"
                            , R.color.gameTextBoldColor))
                        // Six candidate digits with "9" as the only true one. The task is
                        // true-flagged, so it has no closing text.
                        answers = (mapOf(
                            "2" to false,
                            "3" to false,
                            "4" to false,
                            "7" to false,
                            "8" to false,
                            "9" to true
                        ))
                    })

                    // The help gives two solved rows of the red square, 2-7-4 and 3-1-5, so
                    // players can finish the square and work toward the green cell.
                    addHelpElement(LevelHelpElementText("Doporučujeme vyřešit celý čtverec s červeným polem," +
                            " první řádek v něm je 2-7-4," +
                            "druhý 3-1-5. Zkuste si i čtverec se zeleným polem vyřešit celý," +
                            " např. je jasné, kde bude číslo 2 a že rozhodně nebude v zeleném čtverečku."
                        ), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            24 -> {
                levels += BaseLevel("Skříňka", position).apply {
                    // Combines the three solved coordinates into a single locker number.
                    addLevelElement(LevelElementText("Poslední krok k získání lektvaru: Teď je zapotřebí všech vyřešených čísel, které tvoří souřadnici."))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("V jaké skříňce Tamda schovává kýžený lektvar?"
                            , R.color.gameTextBoldColor))
                        // Six locker numbers with "8" true. The alternatives are nearby numbers
                        // that a slip in one coordinate could produce.
                        answers = (mapOf(
                            "8" to true,
                            "9" to false,
                            "24" to false,
                            "25" to false,
                            "39" to false,
                            "40" to false
                        ))

                        // The closing multi announces the second potion, earth, and shows its
                        // image for use at level 29.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("Paráda! Získali jste 2. lektvar, který představuje ZEMI, dobře si jej prohlédněte!" +
                                "<br><br>" +
                                "<i>(Obrázek si můžete i zvětšit.)</i>"
                            , R.color.gameTextSuccessColor))
                        multi.addElement(LevelElementImage(R.drawable.sapa23_lektvar2))
                        finalElement = multi
                    })

                    // The help points at the number of the lower locker in the image.
                    addHelpElement(LevelHelpElementText("Zaměřte se na číslo spodní skříňky na obrázku."), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            25 -> {
                levels += BaseLevel("Třetí obchodník", position).apply {
                    // Leads to the third merchant. The text asks players to recall which potion he
                    // holds, which level 26 then tests.
                    addLevelElement(LevelElementText("Je na čase vyrazit za třetím obchodníkem." +
                            " V mezičase můžete zapátrat v paměti," +
                            " jaký lektvar má u sebe tento obchodník." +
                            " Může se vám to hodit."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa24_mapobch3))

                    // GPS to the third merchant with a closing text that introduces him.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(false).apply {
                        gpsLocationLatitude = 50.0039853
                        gpsLocationLongitude = 14.4759919
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                        finalElement = (LevelElementText("Ital je obchodník tělem i duší." +
                                " Často chce lidi přechytračit," +
                                " určitě na vás něco zkusí..."
                            , R.color.gameTextSuccessColor))
                    })

                    // Directions help at penalty FIFTEEN.
                    addHelpElement(LevelHelpElementText("Vydejte se směrem odkud jste přišli (dál od východu)," +
                            " pořád po silnici až uvidíte plochu s kontejnery."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            26 -> {
                levels += BaseLevel("Třetí obchodník", position).apply {
                    addLevelElement(LevelElementText("ITAL: \"Lektvarů tady mám spousty. O který vám konrétně jde?\""))
                    addLevelElement(LevelElementImage(R.drawable.sapa24_obch3))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(true).apply {
                        question = (LevelElementText("<br>" +
                                "O jaký lektvar si turkovi řeknete?"
                            , R.color.gameTextBoldColor))
                        // Fire is true because it is third in the seer's order at level 16: water
                        // came from the first merchant (levels 17 to 18), earth from the second
                        // (19 to 24), and fire is next.
                        answers = (mapOf(
                            "Oheň" to true,
                            "Voda" to false,
                            "Země" to false,
                            "Vítr" to false
                        ))
                    })

                    // The help refers back to the order the seer gave, at penalty FIFTEEN.
                    addHelpElement(LevelHelpElementText("Pořadí lektvarů vám říkala vědma. Nyní jste u třetího obchodníka."), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            27 -> {
                levels += BaseLevel("Třetí obchodník", position).apply {
                    // The price puzzle: two vests plus a pack of buttons cost 110, and the vests
                    // cost 100 more than the buttons.
                    addLevelElement(LevelElementText("ITAL: \"Jeden Vietnamec mi chce prodat knoflíky a vesty zvlášť," +
                            " ale nerozumím tomu." +
                            " Za 2 vesty a jedno balení knoflíků chce dohromady 110,- Kč." +
                            " Ty 2 vesty stojí o 100Kč více než samotné knoflíky.\""
                        ))

                    // True-flagged text task with no closing element. Level 28 opens by confirming
                    // the answer instead.
                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(true).apply {
                        question = (LevelElementText("\"Kolik korun mám zaplatit jenom za knoflíky?\" Odpověď je pouze číslovka."
                            , R.color.gameTextBoldColor))
                        // Worked through: buttons b plus vests b + 100 make 110, so 2b = 10 and b
                        // = 5, with the vests at 105. The list accepts the number written in words
                        // and in digits, with and without currency.
                        answers = (listOf(
                            "pet",
                            "pet korun",
                            "5",
                            "5 kc",
                            "5kc",
                            "5kč",
                            "5 kč",
                            "5,-"
                        ))
                    })

                    // The help works through the tempting wrong answer: buttons at 10 would make
                    // the vests 110 and the total 120, not 110.
                    addHelpElement(LevelHelpElementText("Na první pohled se může zdát," +
                            " že knoflíky stojí 10 Kč, ale pokud by tomu bylo tak:" +
                            " 2 vesty jsou o 100 Kč dražší," +
                            " tzn. vesty by stály 110 Kč." +
                            " Cena za vesty i knoflíky by pak byla 120 Kč." +
                            " Takže to musí být méně."
                        ), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            28 -> {
                levels += BaseLevel("Třetí obchodník", position).apply {
                    addLevelElement(LevelElementText("ITAL: \"Perfecto! Tak to jsem ani nedoufal," +
                            " že byste nezvládli. Každopádně 5 Kč za knoflíky se mi zdá jako dobrá cena," +
                            " nemyslíte? Pojďme dále...\""))
                    // The rate puzzle: 5 machines make 5 vests in 5 minutes.
                    addLevelElement(LevelElementText("\"Ten samý Vietnamec mi ještě píše," +
                            " že mi ty knoflíky může rovnou přišít na vesty." +
                            " Prý 5 strojů potřebuje 5 minut na to," +
                            " aby zkompletoval 5 vestiček.\""
                        ))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(false).apply {
                        question = (LevelElementText("\"Moje objednávka je ale na 100 vesiček." +
                                " Jak dlouho bude trvat," +
                                " než jeho 100 strojů vyrobí mých 100 vest?\""
                            , R.color.gameTextBoldColor))
                        // Each machine makes one vest in 5 minutes, so 100 machines make 100 vests
                        // in the same 5 minutes. Hence every accepted entry is a spelling of 5
                        // minutes.
                        answers = (listOf(
                            "5",
                            "5 minut",
                            "5minut",
                            "5min",
                            "5 min",
                            "pet min",
                            "pet minut"
                        ))
                        finalElement = (LevelElementText("ITAL: \"Mamma mia! No jste mi to ale počtáři!" +
                                " To skoro vypadá," +
                                " že byste vedli můj obchod lépe než já." +
                                " Chtěl jsem si vás jen prověřit," +
                                " spočítané jsem to měl samozřejmě taky," +
                                " nejsem stupido.\""
                            , R.color.gameTextSuccessColor))
                    })

                    // The help states the per-machine rate of 5 minutes for one item, at penalty
                    // TEN.
                    addHelpElement(LevelHelpElementText("Každý jeden stroj potřebuje 5 minut na výrobu jedné karafy."), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            29 -> {
                levels += BaseLevel("Třetí lektvar", position).apply {
                    addLevelElement(LevelElementText("ITAL: \"Nu, slíbil jsem vám lektvar" +
                            " a svůj slib také dodržím!" +
                            " Vyberte si ten," +
                            " který potřebujete a řekněte mi jeho číslo," +
                            " já vám ho ze skladu přinesu." +
                            " Ale pozor, pokud si vyberete nesprávný," +
                            " mohlo by se to pro vás ve zlé obrátit.\""
                        ))
                    // The shelf image showing the numbered potions that the player picks from.
                    addLevelElement(LevelElementImage(R.drawable.sapa29_questobch3))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Po jakém lektvaru sáhnete do poličky?"
                            , R.color.gameTextBoldColor ))
                        // Sixteen shelf positions with only "12" true. The options are built from
                        // the image's numbering, so the count and keys must match
                        // sapa29_questobch3.
                        answers = (mapOf(
                            "1" to false,
                            "2" to false,
                            "3" to false,
                            "4" to false,
                            "5" to false,
                            "6" to false,
                            "7" to false,
                            "8" to false,
                            "9" to false,
                            "10" to false,
                            "11" to false,
                            "12" to true,
                            "13" to false,
                            "14" to false,
                            "15" to false,
                            "16" to false
                        ))
                        // The closing multi confirms the third potion and names the remaining one,
                        // wind, which levels 30 to 32 fetch.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("Grande! Máte 3. lektvar," +
                                " zbývá poslední - 'il vento' - VÍTR.", R.color.gameTextBoldColor))
                        multi.addElement(LevelElementImage(R.drawable.sapa29_lektvar3))
                        finalElement = multi
                    })

                    // The help points to the potion symbols in the seer's room and to the
                    // relations between the elements.
                    addHelpElement(LevelHelpElementText("Každý lektvar má svůj symbol." +
                            " Všechny symboly má vědma u sebe v místnosti." +
                            " Vemte v potaz i vztahy mezi jednotlivými elementy."
                        ), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            30 -> {
                levels += BaseLevel("Poslední lektvar", position).apply {
                    // The wind potion is kept apart at the containers. The map image follows.
                    addLevelElement(LevelElementText("Lektvar symbolizující VÍTR je pro svou nespoutanost uložený trochu stranou a tak směřujete ke kontejnerům," +
                            " které jsou nedaleko od vás."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa30_mapobch4))

                    // A true-flagged location with no closing element. Level 31 continues directly
                    // at the containers.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(true).apply {
                        gpsLocationLatitude = 50.0040886
                        gpsLocationLongitude = 14.4766894
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                    })

                    addHelpElement(LevelHelpElementText("Vydejte se směrem ke kontejnerům." +
                            " Cíl je zhruba po 50 metrech hned v první řadě velkoobjemových kontejnerů."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            31 -> {
                // Players get only a scrap of paper from the seer, shown as an image, to locate
                // the right container.
                levels += BaseLevel("Do větru", position).apply {
                    addLevelElement(LevelElementText("Od vědmy máte pouze tenhle malý kousek papírku." +
                            " Snad se u kontejnerů rychle zorientujete.<br>"
                        ))

                    addLevelElement(LevelElementImage(R.drawable.sapa31_questobch4))

                    // A bare line break added as an element, spacing the image from the task
                    // question.
                    addLevelElement(LevelElementText("<br>"))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(true).apply {
                        question = (LevelElementText("Jaké číslo 'K' má kontejner," +
                                " ve kterém je ukryt vítr?" +
                                " K _ _ " +
                                "<br><br>" +
                                "<i>(Odpověď je pouze číslovka.)</i>"
                            , R.color.gameTextBoldColor))
                        // Three accepted forms of the container number: bare digits, and with the
                        // letter prefix with and without a space.
                        answers = listOf("78", "K78", "K 78")
                    })

                    // The help names the reference container, whose code gives X = 4 and Y = 9, to
                    // be substituted into the equation on the paper.
                    addHelpElement(LevelHelpElementText("Nejdříve musíte najít kontejner označený 'G81' jeho kód je 'CK 049' (X=4, Y=9)." +
                            " Tato čísla doplňte do rovnice."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            32 -> {
                levels += BaseLevel("Do větru", position).apply {
                    // The lock rules: three increasing numbers, the first even and taken from the
                    // container's code, and a product of 216.
                    addLevelElement(LevelElementText("Výborně! Najděte kontejner K78." +
                            " K otevření zámku potřebujete 3 čísla." +
                            " Každé je větší než číslo po jeho levé straně." +
                            " První číslo kombinace je sudé číslo" +
                            " z označení CK u kontejneru K78." +
                            " Vynásobením všech tří čísel získáte 216."
                        ))

                    addLevelElement(LevelElementImage(R.drawable.sapa32_lock))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Jaké trojčíslí odemkne zámek kontejneru?" +
                                "<br>" +
                                "<i>(Pořadí výběru čísel nehraje roli.)</i>"
                            , R.color.gameTextBoldColor))
                        // Worked through with the help's code: the only even digit is 4, 216 / 4 =
                        // 54, and the pair above 4 with product 54 and increasing order is 6 and
                        // 9. So the values for "4", "6" and "9" are true, and the note that
                        // selection order does not matter fits a map with three true keys.
                        answers = (mapOf(
                            "1" to false,
                            "2" to false,
                            "3" to false,
                            "4" to true,
                            "5" to false,
                            "6" to true,
                            "7" to false,
                            "8" to false,
                            "9" to true,
                            "0" to false
                        ))

                        // The closing multi opens the lock and shows the fourth potion's image.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("<b>CVAK!</b>" +
                                "<br><br>" +
                                "Zámek se lehce otevřel." +
                                " Uvnitř to pěkně fouká," +
                                " ale čtvrtý lektvar je váš!"
                            , R.color.gameTextSuccessColor))
                        multi.addElement(LevelElementImage(R.drawable.sapa32_lektvar4))
                        finalElement = multi
                    })

                    // The help gives the container's code and the first step of the calculation,
                    // leaving the pair that makes 54 to the player.
                    addHelpElement(LevelHelpElementText("Na kontejneru K 78 je označení CK 043." +
                            " Sudé číslo je 4, to je první číslo kombinace." +
                            " 216/4 = 54." +
                            " Která dvě čísla (větší než 4) vynásobením dají dohromady 54?" +
                            " 3 čísla dávají kombinaci, která otevře zámek."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIVE)
                }
            }
            33 -> {
                levels += BaseLevel("Za vědmou", position).apply {
                    // The return trip to the seer.
                    addLevelElement(LevelElementText("Teď rychle zpátky za vědmou." +
                            " Snad si pamatujete cestu..."
                        ))

                    // The same latitude and longitude as level 13, with the wider 30.0 tolerance.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(false).apply {
                        gpsLocationLatitude = 50.0024806
                        gpsLocationLongitude = 14.4759856
                        gpsLocationDeviance = 30.0
                        isPossibleToUnlock = true
                        finalElement = (LevelElementText("Vědma už vás netrpělivě očekává." +
                                " Těší ji, že jste úkoly zvládli a usmívá se."
                            , R.color.gameTextSuccessColor))
                    })

                    // Directions help at penalty FIFTEEN.
                    addHelpElement(LevelHelpElementText("K vědmě to máte opravdu kousek." +
                            " Stačí vyjít z kontejnerové oblasti zpět na hlavní cestu směrem k tržnici."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            34 -> {
                levels += BaseLevel("U vědmy", position).apply {
                    addLevelElement(LevelElementImage(R.drawable.sapa13_vedma))
                    // The seer's third audio sets the remaining goals: win over the good spirit
                    // with an offering, find where the girl is bound, and find and fight the evil
                    // spirit with the potion.
                    addLevelElement(LevelElementAudio("sapa/vedma3.mp3", "No jste šikovní, mladí lidé." +
                            " Výborná práce." +
                            " Prokázali jste určité schopnosti a teď přijde na řadu vaše odvaha." +
                            " Abyste vysvobodili Kim-Ly, je potřeba, abyste si na svou stranu získali hodného ducha Thana." +
                            " Jemu věnujte oběť a modlitbu." +
                            " Pokud k vám promluví zpátky - jste na dobré cestě." +
                            " Dále je zapotřebí, abyste zjistili kde a do čeho je zakletá Kim-Ly." +
                            " A za třetí - musíte najít místo, kde se zlý duch Ma skrývá." +
                            " Poté příjde na řadu souboj, k němu bude zapotřebí lektvar." +
                            " A ten máte tady." +
                            " Hodně štěstí, mladí lidé," +
                            " budete ho potřebovat." +
                            " Ať vás hodní duchové doprovázejí na vaší cestě."
                        ))
                    // Clarifies the two spirits' names and roles, which the task below checks.
                    addLevelElement(LevelElementText("Čeká vás setkání s duchem Thanem." +
                            " Duch <b>Than</b> je hodný a lidem nápomocný." +
                            " Pokud duchovi věnujete oběť v podobě ovoce" +
                            " a vaše úmysly jsou čisté," +
                            " duch k vám promluví a rád pomůže." +
                            " Je mocnější než duch <b>Ma</b>," +
                            " který symbolizuje čisté zlo."
                        ))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("V hlavě si děláte pořádek ve jménech." +
                                " Jak to tedy je?"
                            , R.color.gameTextBoldColor))
                        // Four combinations of good and evil with one true: Ma evil and Than good.
                        answers = (mapOf(
                            "Ma je hodný, Than je zlý." to false,
                            "Ma i Than jsou zlí." to false,
                            "Ma i Than jsou hodní." to false,
                            "Ma je zlý, Than je hodný." to true
                        ))

                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("VĚDMA: \"Vidím," +
                                " že je vám vše jasné." +
                                " Tímto lektvarem ducha oslabíte." +
                                " Než půjdete k místnímu klášteru," +
                                " je potřeba, abyste měli připravenou oběť," +
                                " kterou ducha uctíte." +
                                " Postačí kus ovoce nebo vonná tyčinka.\""
                        ))

                        // The combined potion image, reused at level 46 when the potion is used.
                        multi.addElement(LevelElementImage(R.drawable.sapa34_lektvar5))
                        finalElement = multi
                    })

                    // The help refers to the text and the transcript above and then states the
                    // answer.
                    addHelpElement(LevelHelpElementText("Vše podstatné najdete v textu a transkriptu výše." +
                            " Každopádně duch Ma je ten zlý."
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            35 -> {
                levels += BaseLevel("Rekapitulace", position).apply {
                    // A numbered recap of the remaining steps, followed by the monastery map.
                    addLevelElement(LevelElementText("<b>REKAPITULACE:</b><br>" +
                            "1) Máme najít klášter a přinést dary Thanovi.<br>" +
                            "2) Počkáme na jeho radu.<br>" +
                            "3) Zjistíme, kde a do čeho je zakletá Kim-Ly.<br>" +
                            "4) Najdeme zlého ducha 'Ma' a vyzveme ho na souboj - lektvar máme."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa33_mapklaster))

                    // GPS to the monastery. The closing text explains where fruit can be bought
                    // for the offering. This location level sets no help.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(false).apply {
                        gpsLocationLatitude = 50.0018956
                        gpsLocationLongitude = 14.4756703
                        gpsLocationDeviance = 30.0
                        isPossibleToUnlock = true
                        finalElement = (LevelElementText("Kolem kláštera je pár obchodů, kde můžete nějaké ovoce zakoupit," +
                                " pokud ho nemáte s sebou." +
                                " Uctívání a dávání 'obětí'" +
                                " je ve vietnamské komunitě běžná záležitost," +
                                " zejména o svátcích jako je např. Svátek mrtvých nebo Den bloudících duší."
                            , R.color.gameTextSuccessColor))
                    })
                }
            }
            36 -> {
                levels += BaseLevel("Oběť Thanovi", position).apply {
                    // The statue image, reused at level 37.
                    addLevelElement(LevelElementImage(R.drawable.sapa36_than))
                    addLevelElement(LevelElementText("<br>Thanovi položte oběť k nohám a svůj počin vyfoťte!"))

                    // A photo task for the offering. Only this task type receives the level
                    // position in its constructor; level 41 does the same.
                    setTask(LevelTask.Companion.TaskType.TASK_TAKE_PHOTO, LevelTaskPhoto(false, position).apply {
                        question = LevelElementText("Snad bude vaše oběť dostačující.", R.color.gameTextBoldColor)
                        finalElement = LevelElementText("Jako by se socha trochu zachvěla...", R.color.gameTextSuccessColor)
                    })

                    // The help states what counts as an offering, at penalty FIVE.
                    addHelpElement(LevelHelpElementText("Stačí položit kus ovoce nebo zapálit vonnou tyčinku u sochy ducha Thana."), ILevelHelp.GAME_HELP_PENALTY_FIVE)
                }
            }
            37 -> {
                levels += BaseLevel("Duch Than", position).apply {
                    // Level 37 has no task and no help: it plays the good spirit's speech over his
                    // statue.
                    addLevelElement(LevelElementImage(R.drawable.sapa36_than))

                    // The rhymed speech holds the clues for the rest of the game: the inscription
                    // meaning 'JARO' with a golden animal above it (level 38), the fountain
                    // (levels 40 and 41), the building with the beast's number read reversed
                    // (level 43), calling the true name three times (level 45), the potion (level
                    // 46) and the prayer (level 47).
                    addLevelElement(LevelElementAudio("sapa/than.mp3", "DUCH THAN: Vítejte lidé putující, " +
                            "hledající dívku mladou. Snad pomohu vám touto radou. " +
                            "Nejdříve modlitba se v chrámu najít musí, uspěje ten, " +
                            "kdo to zkusí. Modlitba je u nápisu, co 'JARO' značí, " +
                            "nad ním se zlaté zvíře mračí. Pak hledejte to zvíře u " +
                            "fontány, co je poblíž velké brány. Kašna je to neveselá, " +
                            "postavička zkamenělá. K jihu si hledí, pevná jak kámen, " +
                            "bez brzké záchrany je s dívkou ámen. Kde dívka věci ztratila, " +
                            "tam hledejte zlého ducha. Je to budova, která plní lidská brucha. " +
                            "Číslo šelmy je tam vryto, díváte-li se obráceně, vidíte, co má být skryto. " +
                            "Jak ducha přivolati? Stačí 3x jeho PRAVÉ JMÉNO zavolati. " +
                            "Použijte lektvar silný, ducha zmate, bude bídný. Pak modlitbu řekněte správně " +
                            "a ono to dopadne zdárně!"))
                }
            }
            38 -> {
                levels += BaseLevel("Zvíře", position).apply {
                    addLevelElement(LevelElementText("Nejdříve musíte najít modlitbu někde tady v chrámu." +
                            " Vychutnejte si zdejší poklidnou duchovní atmosféru."
                        ))
                    // A monastery image. The question warns that the real decorations change, so
                    // the image is the reliable reference.
                    addLevelElement(LevelElementImage(R.drawable.sapa38_klaster))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("<br>U jakého nápisu a zvířete budete hledat?" +
                                "<br>Výzdoba u chrámu se často mění, obrázek tak může hodně pomoci." +
                                "<br><br>" +
                                "<i>(Je zapotřebí vybrat 2 položky, obrázek si můžete zvětšit.)</i>"
                            , R.color.gameTextBoldColor))
                        // Two of the eight values are true, one inscription and one animal,
                        // matching the question's request for two items. The true inscription is
                        // the name that level 4 said means 'JARO'.
                        answers = (mapOf(
                            "Mung" to false,
                            "Xuan" to true,
                            "Di" to false,
                            "Lac" to false,
                            "Drak" to false,
                            "Lev" to true,
                            "Pes" to false,
                            "Slon" to false
                        ))
                        // The closing text resolves where the girl is bound: a lion in the stone
                        // fountain, which levels 40 and 41 visit.
                        finalElement = (LevelElementText("Kim-Ly je zakletá do jednoho ze LVŮ v kamenné KAŠNĚ," +
                                " která je u hlavního vchodu Sapy."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help sends players back to the friend's name from levels 3 and 4.
                    addHelpElement(LevelHelpElementText("Pamatujete si na jméno nejlepšího kamaráda Kim-Ly?"), ILevelHelp.GAME_HELP_PENALTY_FIVE)
                }
            }
            39 -> {
                levels += BaseLevel("Modlitba", position).apply {
                    // Level 39 has no task and no help. It shows the fragmented prayer as an
                    // image, to be remembered for level 47.
                    addLevelElement(LevelElementText("Modlitbu jste našli, ale bohužel na ní asi zapracoval čas a je rozdrobená na kousky." +
                            " Než se setkáte s démonem," +
                            " řekněte si ji pro sebe," +
                            " ať ji dokážete ve správný okamžik rychle použít!" +
                            " Tužka a papír se můžou hodit."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa39_modlitba))
                }
            }
            40 -> {
                levels += BaseLevel("Fontána", position).apply {
                    // Sends players to the fountain and then on to where the lost items were
                    // found.
                    addLevelElement(LevelElementText("Jděte k místní fontáně, kde je Kim-Ly zakletá." +
                            " Kamenná fontána je přímo naproti hlavnímu vchodu do Sapy." +
                            " Pak pokračujte na místo, kde jste našli ztracené věci Kim-Ly (mobil, penál, náušnici)."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa40_mapfontana))

                    // A true-flagged location with no closing element and no help at this level.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(true).apply {
                        gpsLocationLatitude = 50.0019233
                        gpsLocationLongitude = 14.4741897
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                    })
                }
            }
            41 -> {
                levels += BaseLevel("Kim-Ly", position).apply {
                    // Quotes the spirit's lines about the fountain again as the level text.
                    addLevelElement(LevelElementText("Dle promluvy ducha Thana: Pak hledejte to zvíře u fontány," +
                            " co je poblíž velké brány." +
                            " Kašna je to neveselá," +
                            " postavička zkamenělá." +
                            " K jihu si hledí pevná jak kámen," +
                            " bez brzké záchrany," +
                            " je s dívkou ámen."
                        ))

                    // A photo task with position passed in, as at level 36. Its closing text sends
                    // players on.
                    setTask(LevelTask.Companion.TaskType.TASK_TAKE_PHOTO, LevelTaskPhoto(false, position).apply {
                        question = (LevelElementText("VYFOŤTE SOŠKU lva na umělé skále ve fontáně, do které je zakletá Kim-Ly." +
                                " Prosíme, nevstupujte do prostoru fontány."
                            , R.color.gameTextBoldColor))
                        finalElement = (LevelElementText("Paráda, teď pokračujte na místo, kde Kim-Ly zmizela."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help describes the statue to photograph, at penalty THREE.
                    addHelpElement(LevelHelpElementText("Kim-Ly je zakletá do sochy malého lvíčka, která je umístěná na fontáně." +
                            " Stačí sošku vyfotit z dálky."
                        ), ILevelHelp.GAME_HELP_PENALTY_THREE)
                }
            }
            42 -> {
                levels += BaseLevel("Cesta", position).apply {
                    // Heads back to where the girl vanished.
                    addLevelElement(LevelElementText("Podle Thana hledáte 'budovu, která plní lidská brucha'." +
                            " Směřujete tedy zpět k místu, kde se Kim-Ly ztratila."
                        ))
                    // The map image from level 40 is reused here.
                    addLevelElement(LevelElementImage(R.drawable.sapa40_mapfontana))

                    // A true-flagged location with no closing element and no help.
                    setTask(LevelTask.Companion.TaskType.TASK_GPS_LOCATION, LevelTaskLocation(true).apply {
                        gpsLocationLatitude = 50.0021164
                        gpsLocationLongitude = 14.4726983
                        gpsLocationDeviance = 25.0
                        isPossibleToUnlock = true
                    })
                }
            }
            43 -> {
                levels += BaseLevel("Sídlo démona", position).apply {
                    // Restates the riddle: the beast's number, read reversed, is the building's
                    // name.
                    addLevelElement(LevelElementText("Co by to tu kolem mohlo být? Zároveň víte, že 'číslo šelmy je tam vryto', " +
                            "díváte-li se obráceně, vidíte, co má být skryto. Číslo šelmy je " +
                            "moderněji nazýváno jako číslo ďábla."
                        ))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(false).apply {
                        question = (LevelElementText("Jaký je název budovy (psáno obráceně)?" +
                                "<br>" +
                                "<i>Odpověď jsou pouze čísla.</i>"
                            , R.color.gameTextBoldColor))
                        // The single accepted answer is the digits only, as the question states.
                        answers = listOf("666")

                        // The closing multi offers two routes, going inside or doing the ritual
                        // outside, with a map. Level 44 accepts either route.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("Můžete se rozmyslet, jestli máte pro strach uděláno a vydáte se až do ďáblova chřtánu," +
                                " nebo obětujete pár minut a rituál provedete venku." +
                                " Vyjděte po schodech po pravé straně od restaurace" +
                                " a běžte po plošině úplně dozadu."
                            , R.color.gameTextSuccessColor))
                        multi.addElement(LevelElementImage(R.drawable.sapa43_map))
                        finalElement = multi
                    })


                    // The help says the number is three identical digits, at penalty TEN.
                    addHelpElement(LevelHelpElementText("Ďáblovo číslo je trojice stejných číslic."), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            44 -> {
                levels += BaseLevel("Démon", position).apply {
                    // Explains both routes: those inside scan the code on the wall, and those
                    // outside take the help.
                    addLevelElement(LevelElementText("Jestli jste vyrazili přímo k démonovi, potvrďte svou přítomnost nascanováním kódu, který najdete na stěně." +
                            " Pokud jste se rozhodli vyvolat démona venku, vemte si nápovědu, který skrývá samotný kód."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa06_qwlogo))

                    setTask(LevelTask.Companion.TaskType.TASK_TEXT_ANSWER, LevelTaskTextAnswer(false).apply {
                        question = (LevelElementText("Úkol: Naskenujte kód."
                            , R.color.gameTextBoldColor))
                        // Two case forms of the code are listed.
                        answers = listOf("xzvq", "XZVQ")
                        finalElement = (LevelElementText("Tak rychle, rychle, ať je to za námi..."
                            , R.color.gameTextSuccessColor))
                    })

                    // The help reveals the code itself, so players on the outside route can
                    // continue for penalty FIVE.
                    LevelHelpElementMulti().also { multi ->
                        multi.addElement(LevelHelpElementText("XZVQ"))
                        addHelpElement(multi, ILevelHelp.GAME_HELP_PENALTY_FIVE)
                    }
                }
            }
            45 -> {
                levels += BaseLevel("Rituál", position).apply {
                    // Level 45 adds no display elements; the question is the first ritual step.
                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("1) Řekněte 3x duchovo PRAVÉ (dívčí) jméno."
                            , R.color.gameTextBoldColor))
                        // Five name chants with one true. It is the girl name from the seer's
                        // story at level 15.
                        answers = (mapOf(
                            "Quý, Quý, Quý!" to false,
                            "Mai, Mai, Mai!" to true,
                            "Han, Han, Han!" to false,
                            "Ly, Ly, Ly!" to false,
                            "Hoa, Hoa, Hoa!" to false
                        ))

                        // The closing multi shows the silhouette image from level 12, plays the
                        // spirit's first line and adds a reaction text.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementImage(R.drawable.sapa11_4))
                        multi.addElement(LevelElementAudio("sapa/mai1.mp3", "Ááá, kdo mě to tu ruší??" +
                                "? Teď sešlu na vás hněv a zlobu, stojíte si na svém hrobu !!!"))
                        multi.addElement(LevelElementText("Všem přeběhne mráz po zádech..."))
                        finalElement = multi
                    })

                    addHelpElement(LevelHelpElementText("Odpověď naleznete v příběhu vědmy."), ILevelHelp.GAME_HELP_PENALTY_TEN)
                }
            }
            46 -> {
                levels += BaseLevel("Souboj", position).apply {
                    addLevelElement(LevelElementText("Duchu Ma, přinesli jsme ti výbornou medicínu. Ochutnej!"))
                    addLevelElement(LevelElementImage(R.drawable.sapa34_lektvar5))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        // The question is only a line break. The scene is carried by the level
                        // text and potion image, and the one-option map below is the action.
                        question = LevelElementText("<br>", R.color.gameTextBoldColor)
                        answers = mapOf("Použít lektvar!" to true)

                        val multi = LevelElementMulti()
                        // The closing multi pairs the spirit's reaction audio with a text line.
                        multi.addElement(LevelElementAudio("sapa/mai2.mp3", "Ááá, co jste mi to dali?"))
                        multi.addElement(LevelElementText("Ducha jste očividně překvapili..."))
                        finalElement = multi
                    })

                    addHelpElement(LevelHelpElementText("Bez lektvaru to nepůjde!"), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            47 -> {
                levels += BaseLevel("Souboj", position).apply {
                    addLevelElement(LevelElementText("Teď je ten správný čas odříkat modlitbu!"))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Vyklikejte jednotlivé části modlitby VE SPRÁVNÉM POŘADÍ." +
                                " Pokud se spletete/překliknete," +
                                " je potřeba vyklikat i zbylé (již zvolené) možnosti a začít od začátku!"
                            , R.color.gameTextBoldColor))
                        // All eleven values are true, so the map records which lines belong to the
                        // prayer, not their order. The required order comes from the question text
                        // and the help's numbered list, and mapOf's insertion order here does not
                        // follow it.
                        answers = (mapOf(
                            "Dej nám sílu a odhodlání" to true,
                            "Prosíme tě teď a tady" to true,
                            "Duchu Than buď na straně naší" to true,
                            "stůj při nás" to true,
                            "a odvracej to, co nás straší." to true,
                            "Vysvoboď dívku v kašně zakletou" to true,
                            "když nevíme si rady." to true,
                            "ať bojujeme bez ustání" to true,
                            "a přiveď nám ji hned." to true,
                            "Kim-Ly vrať se zpět!" to true,
                            "Naše srdce se nepletou," to true
                        ))

                        // The closing multi has the demon give in and ends on a question that
                        // level 48 answers.
                        val multi = LevelElementMulti()
                        multi.addElement(LevelElementText("Démon vrávorá"))
                        multi.addElement(LevelElementAudio("sapa/mai3.mp3", "DÉMON: Vemte si tu dívku a zmizte mi z očí!"))
                        multi.addElement(LevelElementText("Kde je ale Kim-Ly?"))
                        finalElement = multi
                    })

                    // The help lists the prayer's eleven lines in order with three left as ???,
                    // which players must fill from the image at level 39.
                    addHelpElement(LevelHelpElementText("1) Duchu Than buď na straně naší<br>" +
                            "2) a odvracej to, co nás straší.<br>" +
                            "3) Dej nám sílu a odhodlání<br>" +
                            "4) ???<br>" +
                            "5) Prosíme tě teď a tady<br>" +
                            "6) ???<br>" +
                            "7) když nevíme si rady.<br>" +
                            "8)Vysvoboď dívku v kašně zakletou<br>" +
                            "9) a přiveď nám ji hned.<br>" +
                            "10) Naše srdce se nepletou,<br>" +
                            "11) ???"
                        ), ILevelHelp.GAME_HELP_PENALTY_FIFTEEN)
                }
            }
            48 -> {
                levels += BaseLevel("Návrat", position).apply {
                    addLevelElement(LevelElementText("Rozhlížíte se kolem, když najednou..."))
                    // The girl's return: an image and a short audio line, followed by a one-option
                    // acknowledgement.
                    addLevelElement(LevelElementImage(R.drawable.sapa47_kimly))
                    addLevelElement(LevelElementAudio("sapa/bao.mp3", "Kim-Ly: Bao! Tolik jsi mi chyběl!"))

                    setTask(LevelTask.Companion.TaskType.TASK_MULTI_ANSWER, LevelTaskMultiAnswer(false).apply {
                        question = (LevelElementText("Sami nevěříte svým očím..."
                            , R.color.gameTextBoldColor))
                        answers = mapOf("Vítej, Kim-Ly, zpět!" to true)
                        // The closing text congratulates the team and ends the story.
                        finalElement = (LevelElementText("Dokázali jste to!" +
                            " Kim-Ly je zpátky! Prokázali jste odvahu a postavili se zlu tváří v tvář." +
                            " Na cestě za vysvobozením Kim-Ly jste čelili nejedné výzvě, ale vždy zachovali chladnou hlavu a vše zvládli." +
                            " Dobrá práce, týme!"
                        , R.color.gameTextSuccessColor))
                    })
                }
            }
            49 -> {
                // The last position, matching maxLevels. It sets no task and no help and shows
                // closing texts and a final QR image.
                levels += BaseLevel("Loučení", position).apply {
                    addLevelElement(LevelElementText("Bao: Já hned odvedu Kim-Ly k rodičům. Ty tomu snad ani nebudou věřit!" +
                        " Vás ale souboj s duchem musel vyčerpat," +
                        " to by chtělo doplnit energii, co?"
                        ))
                    // The text tells players that scanning the code below stops the game time and
                    // that the code cannot be shown again afterwards.
                    addLevelElement(LevelElementText("Sapa je místo, kde máte jedinečnou příležitost ochutnat autentickou asijskou kuchyni." +
                            " Nepřeberné množství chutí, vůní, barev." +
                            " Stačí jenom vůle objevovat a zkoušet." +
                            " Abyste začátky měli snazší, připravili jsme stručný přehled, kam vyrazit." +
                            " Pro zobrazení FoodMapy stačí nascanovat kód níže." +
                            "<br><br>" +
                            "Zároveň jsme s kolegy ze KulturTour sepsali zajímavé informace o vietnamské kultuře a jak jsme je zakomponovali do hry.<br>" +
                            "<br>" +
                            "Po nascanování kódu se zastaví čas hry." +
                            " Po zastevení časomíry již není možné QR kód zobrazit."
                        ))
                    addLevelElement(LevelElementImage(R.drawable.sapa48_finalqr))
                }
            }
        }
    }
}
