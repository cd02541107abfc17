-- Bible data: schema and contents, run statement by statement once when the database is
-- created (helpers.VerseRepository). The books are the 73 books of the Catholic canon in order,
-- 46 of the Old Testament and 27 of the New, with their chapter counts. Verse text is the
-- public-domain Douay-Rheims (Challoner) wording for a few chapters.

-- One row per book; _id is the book number (libro). indice keys the headings and comments.
CREATE TABLE books (
    _id INTEGER PRIMARY KEY,
    nombre TEXT NOT NULL,
    abrev TEXT NOT NULL,
    capitulos INTEGER NOT NULL,
    indice INTEGER NOT NULL
);

-- One row per verse; _id is the verse id. The user's mark, favourite and note live on the row.
CREATE TABLE verses (
    _id INTEGER PRIMARY KEY,
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL,
    bis INTEGER NOT NULL DEFAULT 0,
    mark INTEGER NOT NULL DEFAULT 0,
    favorito INTEGER NOT NULL DEFAULT 0,
    notas TEXT,
    date TEXT
);

CREATE UNIQUE INDEX verses_reference ON verses (libro, capitulo, numero);

-- Section headings placed before a verse, keyed by (book index, chapter, verse).
CREATE TABLE headings (
    indice INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL,
    PRIMARY KEY (indice, capitulo, numero)
);

-- Commentary on a verse (HTML), keyed by (book index, chapter, verse).
CREATE TABLE comments (
    indice INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL,
    PRIMARY KEY (indice, capitulo, numero)
);

-- Old Testament
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (1, 'Genesis', 'Gn', 50, 1);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (2, 'Exodus', 'Ex', 40, 2);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (3, 'Leviticus', 'Lv', 27, 3);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (4, 'Numbers', 'Nm', 36, 4);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (5, 'Deuteronomy', 'Dt', 34, 5);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (6, 'Joshua', 'Jos', 24, 6);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (7, 'Judges', 'Jgs', 21, 7);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (8, 'Ruth', 'Ru', 4, 8);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (9, '1 Samuel', '1 Sm', 31, 9);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (10, '2 Samuel', '2 Sm', 24, 10);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (11, '1 Kings', '1 Kgs', 22, 11);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (12, '2 Kings', '2 Kgs', 25, 12);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (13, '1 Chronicles', '1 Chr', 29, 13);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (14, '2 Chronicles', '2 Chr', 36, 14);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (15, 'Ezra', 'Ezr', 10, 15);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (16, 'Nehemiah', 'Neh', 13, 16);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (17, 'Tobit', 'Tb', 14, 17);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (18, 'Judith', 'Jdt', 16, 18);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (19, 'Esther', 'Est', 16, 19);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (20, '1 Maccabees', '1 Mc', 16, 20);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (21, '2 Maccabees', '2 Mc', 15, 21);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (22, 'Job', 'Jb', 42, 22);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (23, 'Psalms', 'Ps', 150, 23);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (24, 'Proverbs', 'Prv', 31, 24);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (25, 'Ecclesiastes', 'Eccl', 12, 25);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (26, 'Song of Songs', 'Sg', 8, 26);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (27, 'Wisdom', 'Wis', 19, 27);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (28, 'Sirach', 'Sir', 51, 28);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (29, 'Isaiah', 'Is', 66, 29);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (30, 'Jeremiah', 'Jer', 52, 30);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (31, 'Lamentations', 'Lam', 5, 31);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (32, 'Baruch', 'Bar', 6, 32);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (33, 'Ezekiel', 'Ez', 48, 33);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (34, 'Daniel', 'Dn', 14, 34);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (35, 'Hosea', 'Hos', 14, 35);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (36, 'Joel', 'Jl', 3, 36);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (37, 'Amos', 'Am', 9, 37);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (38, 'Obadiah', 'Ob', 1, 38);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (39, 'Jonah', 'Jon', 4, 39);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (40, 'Micah', 'Mi', 7, 40);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (41, 'Nahum', 'Na', 3, 41);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (42, 'Habakkuk', 'Hb', 3, 42);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (43, 'Zephaniah', 'Zep', 3, 43);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (44, 'Haggai', 'Hg', 2, 44);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (45, 'Zechariah', 'Zec', 14, 45);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (46, 'Malachi', 'Mal', 4, 46);

-- New Testament
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (47, 'Matthew', 'Mt', 28, 47);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (48, 'Mark', 'Mk', 16, 48);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (49, 'Luke', 'Lk', 24, 49);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (50, 'John', 'Jn', 21, 50);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (51, 'Acts', 'Acts', 28, 51);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (52, 'Romans', 'Rom', 16, 52);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (53, '1 Corinthians', '1 Cor', 16, 53);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (54, '2 Corinthians', '2 Cor', 13, 54);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (55, 'Galatians', 'Gal', 6, 55);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (56, 'Ephesians', 'Eph', 6, 56);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (57, 'Philippians', 'Phil', 4, 57);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (58, 'Colossians', 'Col', 4, 58);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (59, '1 Thessalonians', '1 Thes', 5, 59);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (60, '2 Thessalonians', '2 Thes', 3, 60);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (61, '1 Timothy', '1 Tm', 6, 61);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (62, '2 Timothy', '2 Tm', 4, 62);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (63, 'Titus', 'Ti', 3, 63);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (64, 'Philemon', 'Phlm', 1, 64);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (65, 'Hebrews', 'Heb', 13, 65);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (66, 'James', 'Jas', 5, 66);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (67, '1 Peter', '1 Pt', 5, 67);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (68, '2 Peter', '2 Pt', 3, 68);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (69, '1 John', '1 Jn', 5, 69);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (70, '2 John', '2 Jn', 1, 70);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (71, '3 John', '3 Jn', 1, 71);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (72, 'Jude', 'Jude', 1, 72);
INSERT INTO books (_id, nombre, abrev, capitulos, indice) VALUES (73, 'Revelation', 'Rv', 22, 73);

-- Genesis 1
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 1, 'In the beginning God created heaven, and earth.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 2, 'And the earth was void and empty, and darkness was upon the face of the deep; and the spirit of God moved over the waters.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 3, 'And God said: Be light made. And light was made.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 4, 'And God saw the light that it was good; and he divided the light from the darkness.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 5, 'And he called the light Day, and the darkness Night; and there was evening and morning one day.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 6, 'And God said: Let there be a firmament made amidst the waters: and let it divide the waters from the waters.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 7, 'And God made a firmament, and divided the waters that were under the firmament, from those that were above the firmament, and it was so.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 8, 'And God called the firmament, Heaven; and the evening and morning were the second day.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 9, 'God also said: Let the waters that are under the heaven, be gathered together into one place: and let the dry land appear. And it was so done.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 10, 'And God called the dry land, Earth; and the gathering together of the waters, he called Seas. And God saw that it was good.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 11, 'And he said: Let the earth bring forth the green herb, and such as may seed, and the fruit tree yielding fruit after its kind, which may have seed in itself upon the earth. And it was so done.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 12, 'And the earth brought forth the green herb, and such as yieldeth seed according to its kind, and the tree that beareth fruit, having seed each one according to its kind. And God saw that it was good.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 13, 'And the evening and the morning were the third day.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 14, 'And God said: Let there be lights made in the firmament of heaven, to divide the day and the night, and let them be for signs, and for seasons, and for days and years:');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 15, 'To shine in the firmament of heaven, and to give light upon the earth. And it was so done.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 16, 'And God made two great lights: a greater light to rule the day; and a lesser light to rule the night: and the stars.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 17, 'And he set them in the firmament of heaven to shine upon the earth.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 18, 'And to rule the day and the night, and to divide the light and the darkness. And God saw that it was good.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 19, 'And the evening and morning were the fourth day.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 20, 'God also said: Let the waters bring forth the creeping creature having life, and the fowl that may fly over the earth under the firmament of heaven.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 21, 'And God created the great whales, and every living and moving creature, which the waters brought forth, according to their kinds, and every winged fowl according to its kind. And God saw that it was good.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 22, 'And he blessed them, saying: Increase and multiply, and fill the waters of the sea: and let the birds be multiplied upon the earth.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 23, 'And the evening and morning were the fifth day.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 24, 'And God said: Let the earth bring forth the living creature in its kind, cattle and creeping things, and beasts of the earth, according to their kinds. And it was so done.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 25, 'And God made the beasts of the earth according to their kinds, and cattle, and every thing that creepeth on the earth after its kind. And God saw that it was good.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 26, 'And he said: Let us make man to our image and likeness: and let him have dominion over the fishes of the sea, and the fowls of the air, and the beasts, and the whole earth, and every creeping creature that moveth upon the earth.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 27, 'And God created man to his own image: to the image of God he created him: male and female he created them.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 28, 'And God blessed them, saying: Increase and multiply, and fill the earth, and subdue it, and rule over the fishes of the sea, and the fowls of the air, and all living creatures that move upon the earth.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 29, 'And God said: Behold I have given you every herb bearing seed upon the earth, and all trees that have in themselves seed of their own kind, to be your meat:');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 30, 'And to all beasts of the earth, and to every fowl of the air, and to all that move upon the earth, and wherein there is life, that they may have to feed upon. And it was so done.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (1, 1, 31, 'And God saw all the things that he had made, and they were very good. And the evening and morning were the sixth day.');

-- Psalms 23
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (23, 23, 1, 'A psalm for David. The Lord ruleth me: and I shall want nothing.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (23, 23, 2, 'He hath set me in a place of pasture. He hath brought me up, on the water of refreshment:');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (23, 23, 3, 'He hath converted my soul. He hath led me on the paths of justice, for his own name''s sake.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (23, 23, 4, 'For though I should walk in the midst of the shadow of death, I will fear no evils, for thou art with me. Thy rod and thy staff, they have comforted me.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (23, 23, 5, 'Thou hast prepared a table before me against them that afflict me. Thou hast anointed my head with oil; and my chalice which inebriateth me, how goodly is it!');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (23, 23, 6, 'And thy mercy will follow me all the days of my life. And that I may dwell in the house of the Lord unto length of days.');

-- Malachi 4
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (46, 4, 1, 'For behold the day shall come kindled as a furnace: and all the proud, and all that do wickedly shall be stubble: and the day that cometh shall set them on fire, saith the Lord of hosts, it shall not leave them root, nor branch.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (46, 4, 2, 'But unto you that fear my name, the Sun of justice shall arise, and health in his wings: and you shall go forth, and shall leap like calves of the herd.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (46, 4, 3, 'And you shall tread down the wicked when they shall be ashes under the sole of your feet in the day that I do this, saith the Lord of hosts.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (46, 4, 4, 'Remember the law of Moses my servant, which I commanded him in Horeb for all Israel, the precepts and judgments.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (46, 4, 5, 'Behold I will send you Elias the prophet, before the coming of the great and dreadful day of the Lord.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (46, 4, 6, 'And he shall turn the heart of the fathers to the children, and the heart of the children to their fathers: lest I come, and strike the earth with anathema.');

-- Matthew 1
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 1, 'The book of the generation of Jesus Christ, the son of David, the son of Abraham:');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 2, 'Abraham begot Isaac. And Isaac begot Jacob. And Jacob begot Judas and his brethren.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 3, 'And Judas begot Phares and Zara of Thamar. And Phares begot Esron. And Esron begot Aram.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 4, 'And Aram begot Aminadab. And Aminadab begot Naasson. And Naasson begot Salmon.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 5, 'And Salmon begot Booz of Rahab. And Booz begot Obed of Ruth. And Obed begot Jesse.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 6, 'And Jesse begot David the king. And David the king begot Solomon, of her that had been the wife of Urias.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 7, 'And Solomon begot Roboam. And Roboam begot Abia. And Abia begot Asa.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 8, 'And Asa begot Josaphat. And Josaphat begot Joram. And Joram begot Ozias.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 9, 'And Ozias begot Joatham. And Joatham begot Achaz. And Achaz begot Ezechias.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 10, 'And Ezechias begot Manasses. And Manasses begot Amon. And Amon begot Josias.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 11, 'And Josias begot Jechonias and his brethren in the transmigration of Babylon.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 12, 'And after the transmigration of Babylon, Jechonias begot Salathiel. And Salathiel begot Zorobabel.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 13, 'And Zorobabel begot Abiud. And Abiud begot Eliacim. And Eliacim begot Azor.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 14, 'And Azor begot Sadoc. And Sadoc begot Achim. And Achim begot Eliud.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 15, 'And Eliud begot Eleazar. And Eleazar begot Mathan. And Mathan begot Jacob.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 16, 'And Jacob begot Joseph the husband of Mary, of whom was born Jesus, who is called Christ.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 17, 'So all the generations, from Abraham to David, are fourteen generations. And from David to the transmigration of Babylon, are fourteen generations: and from the transmigration of Babylon to Christ are fourteen generations.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 18, 'Now the generation of Christ was in this wise. When as his mother Mary was espoused to Joseph, before they came together, she was found with child, of the Holy Ghost.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 19, 'Whereupon Joseph her husband, being a just man, and not willing publicly to expose her, was minded to put her away privately.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 20, 'But while he thought on these things, behold the angel of the Lord appeared to him in his sleep, saying: Joseph, son of David, fear not to take unto thee Mary thy wife, for that which is conceived in her, is of the Holy Ghost.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 21, 'And she shall bring forth a son: and thou shalt call his name JESUS. For he shall save his people from their sins.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 22, 'Now all this was done that it might be fulfilled which the Lord spoke by the prophet, saying:');
INSERT INTO verses (libro, capitulo, numero, texto, bis) VALUES (47, 1, 23, 'Behold a virgin shall be with child, and bring forth a son, and they shall call his name Emmanuel, which being interpreted is, God with us.', 1);
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 24, 'And Joseph rising up from sleep, did as the angel of the Lord had commanded him, and took unto him his wife.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (47, 1, 25, 'And he knew her not till she brought forth her firstborn son: and he called his name JESUS.');

-- John 3
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 1, 'And there was a man of the Pharisees, named Nicodemus, a ruler of the Jews.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 2, 'This man came to Jesus by night, and said to him: Rabbi, we know that thou art come a teacher from God; for no man can do these signs which thou dost, unless God be with him.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 3, 'Jesus answered, and said to him: Amen, amen I say to thee, unless a man be born again, he cannot see the kingdom of God.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 4, 'Nicodemus saith to him: How can a man be born when he is old? can he enter a second time into his mother''s womb, and be born again?');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 5, 'Jesus answered: Amen, amen I say to thee, unless a man be born again of water and the Holy Ghost, he cannot enter into the kingdom of God.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 6, 'That which is born of the flesh, is flesh; and that which is born of the Spirit, is spirit.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 7, 'Wonder not, that I said to thee, you must be born again.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 8, 'The Spirit breatheth where he will; and thou hearest his voice, but thou knowest not whence he cometh, and whither he goeth: so is every one that is born of the Spirit.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 9, 'Nicodemus answered, and said to him: How can these things be done?');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 10, 'Jesus answered, and said to him: Art thou a master in Israel, and knowest not these things?');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 11, 'Amen, amen I say to thee, that we speak what we know, and we testify what we have seen, and you receive not our testimony.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 12, 'If I have spoken to you earthly things, and you believe not; how will you believe, if I shall speak to you heavenly things?');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 13, 'And no man hath ascended into heaven, but he that descended from heaven, the Son of man who is in heaven.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 14, 'And as Moses lifted up the serpent in the desert, so must the Son of man be lifted up:');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 15, 'That whosoever believeth in him, may not perish; but may have life everlasting.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 16, 'For God so loved the world, as to give his only begotten Son; that whosoever believeth in him, may not perish, but may have life everlasting.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 17, 'For God sent not his Son into the world, to judge the world, but that the world may be saved by him.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 18, 'He that believeth in him is not judged. But he that doth not believe, is already judged: because he believeth not in the name of the only begotten Son of God.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 19, 'And this is the judgment: because the light is come into the world, and men loved darkness rather than the light: for their works were evil.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 20, 'For every one that doth evil hateth the light, and cometh not to the light, that his works may not be reproved.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 21, 'But he that doth truth, cometh to the light, that his works may be made manifest, because they are done in God.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 22, 'After these things Jesus and his disciples came into the land of Judea: and there he abode with them, and baptized.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 23, 'And John also was baptizing in Ennon near Salim; because there was much water there; and they came and were baptized.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 24, 'For John was not yet cast into prison.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 25, 'And there arose a question between some of John''s disciples and the Jews concerning purification:');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 26, 'And they came to John, and said to him: Rabbi, he that was with thee beyond the Jordan, to whom thou gavest testimony, behold he baptizeth, and all men come to him.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 27, 'John answered, and said: A man cannot receive any thing, unless it be given him from heaven.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 28, 'You yourselves do bear me witness, that I said, I am not Christ, but that I am sent before him.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 29, 'He that hath the bride, is the bridegroom: but the friend of the bridegroom, who standeth and heareth him, rejoiceth with joy because of the bridegroom''s voice. This my joy therefore is fulfilled.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 30, 'He must increase, but I must decrease.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 31, 'He that cometh from above, is above all. He that is of the earth, of the earth he is, and of the earth he speaketh. He that cometh from heaven, is above all.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 32, 'And what he hath seen and heard, that he testifieth: and no man receiveth his testimony.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 33, 'He that hath received his testimony, hath set to his seal that God is true.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 34, 'For he whom God hath sent, speaketh the words of God: for God doth not give the Spirit by measure.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 35, 'The Father loveth the Son: and he hath given all things into his hand.');
INSERT INTO verses (libro, capitulo, numero, texto) VALUES (50, 3, 36, 'He that believeth in the Son, hath life everlasting; but he that believeth not the Son, shall not see life; but the wrath of God abideth on him.');

-- Headings
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (1, 1, 1, 'The creation of the world');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (1, 1, 26, 'The creation of man');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (23, 23, 1, 'The Lord, the shepherd of his people');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (46, 4, 1, 'The day of the Lord');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (46, 4, 5, 'Elias to come before that day');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (47, 1, 1, 'The genealogy of Jesus Christ');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (47, 1, 18, 'The birth of Jesus Christ');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (50, 3, 1, 'Jesus and Nicodemus');
INSERT INTO headings (indice, capitulo, numero, texto) VALUES (50, 3, 22, 'The last witness of John the Baptist');

-- Commentary
INSERT INTO comments (indice, capitulo, numero, texto) VALUES (1, 1, 1, '<b>In the beginning</b>: God alone is before all things; the world has a beginning and is made by him out of nothing.');
INSERT INTO comments (indice, capitulo, numero, texto) VALUES (1, 1, 26, '<b>To our image and likeness</b>: man is made able to know and love his Maker and to rule the earth in his name.');
INSERT INTO comments (indice, capitulo, numero, texto) VALUES (23, 23, 1, 'In the Vulgate and the Douay version this psalm is numbered 22.');
INSERT INTO comments (indice, capitulo, numero, texto) VALUES (46, 4, 5, '<b>Elias</b>: Our Lord names John the Baptist as the Elias who was to come (Matthew 11:14). See the <a href="https://www.vatican.va/">Holy See</a>.');
INSERT INTO comments (indice, capitulo, numero, texto) VALUES (47, 1, 23, 'The words of the prophet Isaias (7:14) fulfilled in the birth of Jesus.');
INSERT INTO comments (indice, capitulo, numero, texto) VALUES (50, 3, 5, '<b>Of water and the Holy Ghost</b>: the new birth given in baptism.');
INSERT INTO comments (indice, capitulo, numero, texto) VALUES (50, 3, 16, 'The love of the Father is shown in the gift of his Son, offered for the life of the world.');
