#!/usr/bin/env python3
"""Android resource step of the Maven build (aapt v1, no Gradle).

Called by exec-maven-plugin in generate-sources, from the project's base directory:

    python3 build-tools/android_resources.py <build dir> <aar list> <android-all jar>

<aar list> is the output of `dependency:list -DincludeTypes=aar -DoutputAbsoluteArtifactFilename=true`,
so every AAR of the build (test scope too), nearest first.

It
 1. expands each AAR's classes.jar and libs/*.jar into <build dir>/classes (Kotlin, javac and the
    tests then see them on their class paths);
 2. copies each AAR's res/ to <build dir>/aar-res/<artifact> and rewrites what aapt v1 rejects:
    <id> tags, <macro>s, duplicate attrs in a declare-styleable, fraction-valued <dimen>s;
 3. builds a stub package "android" (<build dir>/android-stub/android-stub.apk) holding the public
    resources that android-all has and the API 29 framework-res.apk lacks (lStar, system colours...),
    with their real ids read from android.R$* in the android-all jar;
 4. writes an ids.xml declaring every id referenced anywhere (aapt v1 refuses forward @id/x);
 5. links: aapt package -> <build dir>/generated-sources/r (R.java of the app and of each AAR
    package, final ids) and <build dir>/resources.ap_ (resources.arsc, compiled XML, assets),
    which Robolectric loads through com/android/tools/test_config.properties.
Any aapt error fails the build (exit status 1).
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import time
import zipfile

APP_RES = 'src/main/res'
APP_ASSETS = 'src/main/assets'
MANIFEST = 'src/main/AndroidManifest.xml'
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
STAMP = '.done'


def log(msg):
    print('[android-resources] ' + msg, flush=True)


def fail(msg):
    print('[android-resources] ERROR: ' + msg, file=sys.stderr, flush=True)
    sys.exit(1)


def read_aar_list(path):
    """(group:artifact, file) of each AAR, in the order Maven resolved them."""
    line_re = re.compile(r'^([^:\s]+):([^:]+):aar:(?:[^:]+:)?[^:]+:(?:compile|provided|runtime|test|system):(.+?)(?: -- .*)?$')
    aars = []
    for line in open(path, encoding='utf-8'):
        m = line_re.match(line.strip())
        if m:
            aars.append((m.group(1) + ':' + m.group(2), m.group(3)))
    return aars


def up_to_date(stamp, source):
    return os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(source)


def touch(path):
    with open(path, 'w') as f:
        f.write('')


# ---------------------------------------------------------------- 1. classes

SKIPPED_ENTRY = re.compile(r'(^|/)module-info\.class$|^META-INF/(MANIFEST\.MF|[^/]+\.(SF|RSA|DSA|EC))$')


def expand_classes(zf, classes_dir):
    """classes.jar and libs/*.jar into classes_dir. META-INF/*.kotlin_module stays: Kotlin finds
    top-level functions (core-ktx's extensions...) through it."""
    for name in zf.namelist():
        if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
            with zf.open(name) as raw, zipfile.ZipFile(raw) as jar:
                for entry in jar.infolist():
                    if not entry.is_dir() and not SKIPPED_ENTRY.search(entry.filename):
                        jar.extract(entry, classes_dir)


# ---------------------------------------------------------------- 2. AAR res rewrite

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)')
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
MACRO_REF = re.compile(r'@macro/([A-Za-z0-9_.]+)')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
FRACTION_DIMEN = re.compile(r'<dimen(\s+name="[^"]+")\s*>(\s*-?[0-9.]+%p?\s*)</dimen>')


def fix_styleable(match):
    seen = set()

    def one(attr):
        head = attr.group(1)
        name = re.search(r'name="([^"]+)"', head)
        if not name:
            return attr.group(0)
        name = name.group(1)
        if name in seen:
            return ''
        seen.add(name)
        if name.startswith('android:'):
            head = re.sub(r'\s+format="[^"]*"', '', head)
            return '<attr' + head + attr.group(2)
        return attr.group(0)

    return match.group(1) + ATTR.sub(one, match.group(2)) + match.group(3)


def rewrite_res(res_dir):
    files = []
    for root, _, names in os.walk(res_dir):
        files += [os.path.join(root, n) for n in names if n.endswith('.xml')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for f, t in texts.items():
        if '<macro' in t:
            for name, value in MACRO.findall(t):
                macros[name] = value.strip()
            texts[f] = MACRO.sub('', t)
    for _ in range(10):  # macros may name macros
        macros = {k: MACRO_REF.sub(lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}
    for f, t in texts.items():
        new = t
        if macros and '@macro/' in new:
            new = MACRO_REF.sub(lambda m: macros[m.group(1)] if m.group(1) in macros else fail(
                'unknown macro %s in %s' % (m.group(1), f)), new)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            new = ID_TAG.sub(r'<item type="id" name="\1"/>', new)
            new = STYLEABLE.sub(fix_styleable, new)
            new = FRACTION_DIMEN.sub(r'<item type="dimen" format="fraction"\1>\2</item>', new)
        if new != open(f, encoding='utf-8').read():
            with open(f, 'w', encoding='utf-8') as out:
                out.write(new)


# ---------------------------------------------------------------- 3. android stub package

def class_int_constants(data):
    """Names and values of the static final int fields of one class file."""
    pos = 10
    count = struct.unpack_from('>H', data, 8)[0]
    pool = [None] * count
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack_from('>H', data, pos + 1)[0]
            pool[i] = data[pos + 3:pos + 3 + n].decode('utf-8', 'replace')
            pos += 3 + n
        elif tag == 3:
            pool[i] = struct.unpack_from('>i', data, pos + 1)[0]
            pos += 5
        elif tag in (4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos += 9
            i += 1
        elif tag in (7, 8, 16, 19, 20):
            pos += 3
        elif tag == 15:
            pos += 4
        else:
            raise ValueError('constant pool tag %d' % tag)
        i += 1
    pos += 6
    interfaces = struct.unpack_from('>H', data, pos)[0]
    pos += 2 + 2 * interfaces
    fields = struct.unpack_from('>H', data, pos)[0]
    pos += 2
    result = {}
    for _ in range(fields):
        _, name, desc, attrs = struct.unpack_from('>HHHH', data, pos)
        pos += 8
        for _ in range(attrs):
            aname, alen = struct.unpack_from('>HI', data, pos)
            if pool[aname] == 'ConstantValue' and pool[desc] == 'I':
                result[pool[name]] = pool[struct.unpack_from('>H', data, pos + 6)[0]]
            pos += 6 + alen
    return result


def framework_public_names():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK_RES], capture_output=True, text=True)
    if out.returncode != 0:
        fail('aapt dump resources %s: %s' % (FRAMEWORK_RES, out.stderr))
    names = set()
    for m in re.finditer(r'^\s+spec resource 0x[0-9a-f]+ android:(\w+)/(\S+): flags=0x([0-9a-f]+)', out.stdout, re.M):
        if int(m.group(3), 16) & 0x40000000:
            names.add((m.group(1), m.group(2)))
    return names


STUB_VALUE = {
    'attr': '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
    'color': '<color name="%s">#00000000</color>',
    'dimen': '<dimen name="%s">0dp</dimen>',
    'string': '<string name="%s">""</string>',
    'integer': '<integer name="%s">0</integer>',
    'bool': '<bool name="%s">false</bool>',
    'id': '<item type="id" name="%s"/>',
    'style': '<style name="%s" parent=""/>',
    'drawable': '<drawable name="%s">#00000000</drawable>',
}


def build_android_stub(android_all, stub_dir):
    apk = os.path.join(stub_dir, 'android-stub.apk')
    if up_to_date(apk, android_all):
        return apk
    shutil.rmtree(stub_dir, ignore_errors=True)
    os.makedirs(os.path.join(stub_dir, 'res', 'values'))
    have = framework_public_names()
    public, values = [], []
    with zipfile.ZipFile(android_all) as jar:
        for rtype in sorted(STUB_VALUE):
            entry = 'android/R$%s.class' % rtype
            if entry not in jar.namelist():
                continue
            for name, rid in sorted(class_int_constants(jar.read(entry)).items(), key=lambda kv: kv[1]):
                if (rtype, name) in have:
                    continue
                res_name = name.replace('_', '.') if rtype == 'style' else name
                if rtype == 'style' and (rtype, res_name) in have:
                    continue
                public.append('<public type="%s" name="%s" id="0x%08x"/>' % (rtype, res_name, rid & 0xffffffff))
                values.append(STUB_VALUE[rtype] % res_name)
    with open(os.path.join(stub_dir, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(public) + '\n</resources>\n')
    with open(os.path.join(stub_dir, 'res', 'values', 'values.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(values) + '\n</resources>\n')
    with open(os.path.join(stub_dir, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run_aapt(['aapt', 'package', '-f', '-x', '-M', os.path.join(stub_dir, 'AndroidManifest.xml'),
              '-S', os.path.join(stub_dir, 'res'), '-F', apk], 'android stub')
    log('android stub: %d resources that API 29 lacks' % len(public))
    return apk


# ---------------------------------------------------------------- 4. ids

ID_REF = re.compile(r'@\+?id/([A-Za-z_][A-Za-z0-9_]*)')


def write_ids(res_dirs, ids_dir):
    ids = set()
    for res in res_dirs:
        for root, _, names in os.walk(res):
            for n in names:
                if n.endswith('.xml'):
                    ids.update(ID_REF.findall(open(os.path.join(root, n), encoding='utf-8').read()))
    os.makedirs(os.path.join(ids_dir, 'values'), exist_ok=True)
    content = '<resources>\n' + ''.join('    <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n'
    path = os.path.join(ids_dir, 'values', 'ids.xml')
    if not os.path.exists(path) or open(path).read() != content:
        with open(path, 'w') as f:
            f.write(content)


# ---------------------------------------------------------------- 5. link

# aapt's complaints about the two packages "android" (stub + framework-res) sharing id 0x01: harmless
MERGE_NOISE = re.compile(r'^ResourceType W .*(typeSpec entry count inconsistent|is beyond type entryCount)')


def run_aapt(cmd, what):
    out = subprocess.run(cmd, capture_output=True, text=True)
    for text, stream in ((out.stdout, sys.stdout), (out.stderr, sys.stderr)):
        lines = [l for l in text.splitlines() if l.strip() and not MERGE_NOISE.match(l)]
        if lines:
            print('\n'.join(lines), file=stream, flush=True)
    if out.returncode != 0:
        fail('aapt failed (%s), exit status %d' % (what, out.returncode))
    return out


SYMBOL = re.compile(r'^(int(?:\[\])?) (\w+) (\w+) (.*)$')


def read_symbols(text):
    """R.txt lines -> {(type, name): (java type, value)}."""
    table = {}
    for line in text.splitlines():
        m = SYMBOL.match(line.strip())
        if m:
            table[(m.group(2), m.group(3))] = (m.group(1), m.group(4).strip())
    return table


def write_library_r(gen, package, texts, final):
    """R class of one AAR package: the names its R.txt lists, with the app's final values.
    aapt's --extra-packages would write every resource into every package's R."""
    wanted = {}
    for text in texts:
        for key in read_symbols(text):
            if key in final:
                wanted.setdefault(key[0], set()).add(key[1])
    lines = ['/* Generated by build-tools/android_resources.py from the AAR\'s R.txt. */',
             'package %s;' % package, '', 'public final class R {']
    for rtype in sorted(wanted):
        lines.append('    public static final class %s {' % rtype)
        for name in sorted(wanted[rtype]):
            jtype, value = final[(rtype, name)]
            if jtype == 'int[]':
                value = '{ ' + value.strip('{} ') + ' }'
            lines.append('        public static final %s %s = %s;' % (jtype, name, value))
        lines.append('    }')
    lines.append('}')
    out = os.path.join(gen, *package.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    if len(sys.argv) != 4:
        fail('usage: android_resources.py <build dir> <aar list> <android-all jar>')
    build, aar_list, android_all = sys.argv[1:]
    start = time.time()
    classes_dir = os.path.join(build, 'classes')
    work = os.path.join(build, 'aar-res')
    os.makedirs(classes_dir, exist_ok=True)
    os.makedirs(work, exist_ok=True)

    aars = read_aar_list(aar_list)
    lib_res, lib_symbols = [], {}
    for coords, path in aars:
        name = coords.replace(':', '_')
        out = os.path.join(work, name)
        stamp = os.path.join(out, STAMP)
        with zipfile.ZipFile(path) as zf:
            names = zf.namelist()
            manifest = zf.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            has_res = any(n.startswith('res/') and not n.endswith('/') for n in names)
            r_txt = zf.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
            if not up_to_date(stamp, path):
                shutil.rmtree(out, ignore_errors=True)
                os.makedirs(out)
                expand_classes(zf, classes_dir)
                if has_res:
                    for n in names:
                        if n.startswith('res/') and not n.endswith('/'):
                            zf.extract(n, out)
                    rewrite_res(os.path.join(out, 'res'))
                touch(stamp)
        if has_res:
            lib_res.append(os.path.join(out, 'res'))
        if r_txt.strip():
            lib_symbols.setdefault(package, []).append(r_txt)

    stub = build_android_stub(android_all, os.path.join(build, 'android-stub'))

    app_res = [APP_RES] if os.path.isdir(APP_RES) else []
    ids_dir = os.path.join(build, 'aapt-ids')
    write_ids(app_res + lib_res, ids_dir)

    gen = os.path.join(build, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(build, 'aapt-symbols')
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
           '-I', stub, '-I', FRAMEWORK_RES]
    for res in app_res + lib_res + [ids_dir]:
        cmd += ['-S', res]
    if os.path.isdir(APP_ASSETS):
        # the bundled gateway firmware is sized through openFd, which needs it stored uncompressed
        cmd += ['-A', APP_ASSETS, '-0', 'fw']
    cmd += ['-J', gen, '--output-text-symbols', symbols_dir, '-F', os.path.join(build, 'resources.ap_')]
    run_aapt(cmd, 'link')

    manifest_package = re.search(r'package="([^"]+)"', open(MANIFEST, encoding='utf-8').read()).group(1)
    final = read_symbols(open(os.path.join(symbols_dir, 'R.txt'), encoding='utf-8').read())
    for package, texts in lib_symbols.items():
        if package != manifest_package:
            write_library_r(gen, package, texts, final)
    log('%d AARs, %d with res, R classes for %d library packages, %.1f s' % (
        len(aars), len(lib_res), len(lib_symbols), time.time() - start))


if __name__ == '__main__':
    main()
