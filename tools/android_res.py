#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources).

Maven puts no AAR on a class path and has no resource linker, so this script:
1. unpacks each AAR in target/aars: its classes.jar (and libs/*.jar) into target/classes,
   its res/ compiled with aapt2;
2. compiles src/main/res and links everything against Debian's framework-res.apk into
   target/app.ap_, writing R.java for the app, the project packages and every library
   package (ids pinned by src/main/stable-ids.txt);
3. leaves androidx.core's R.drawable to src/main/java/androidx/core/R$drawable.java;
4. writes com/android/tools/test_config.properties so Robolectric loads the linked resources;
5. builds the host stand-in of the native library "config" (stubs/native) into target/native.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PROJECT_PACKAGES = ['com.galbevo.auth', 'com.galbevo.commonbase', 'com.galbevo.commonbusiness',
                    'com.galbevo.machine', 'com.galbevo.trade']


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('failed: %s\n%s%s' % (' '.join(cmd), r.stdout, r.stderr))


# SmartRefreshLayout's kernel is compiled against the old support library and relies on
# Jetifier, which Maven does not run: its class references are mapped to AndroidX here.
JETIFIED = [('android/support/annotation/', 'androidx/annotation/'),
            ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
            ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
            ('android/support/v4/view/', 'androidx/core/view/'),
            ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
            ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
            ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
            ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout')]
CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    """Rewrites the class names in a class file's constant pool."""
    count = int.from_bytes(data[8:10], 'big')
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + length]
            for old, new in JETIFIED:
                text = text.replace(old.encode(), new.encode())
            out.append(bytes([1]) + len(text).to_bytes(2, 'big') + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + CP_SIZES[tag]])
            pos += 1 + CP_SIZES[tag]
            i += 1 if tag in (5, 6) else 0
        i += 1
    out.append(data[pos:])
    return b''.join(out)


def unpack_aar(aar, work, classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    stamp = os.path.join(out, '.done')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    if member.endswith('.class') and member.startswith('com/scwang/'):
                        target = os.path.join(classes, member)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(jetify(z.read(member)))
                    elif member.endswith('.class') and not member.startswith('META-INF/'):
                        z.extract(member, classes)
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and os.listdir(res):
        # Debian's framework-res is API 29: it has no android:lStar (API 31).
        for xml in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
            with open(xml, encoding='utf-8') as f:
                text = f.read()
            if 'lStar' in text:
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                text = re.sub(r'\s*<item name="android:lStar"[^<]*</item>', '', text)
                text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
                with open(xml, 'w', encoding='utf-8') as f:
                    f.write(text)
        run('aapt2', 'compile', '--dir', res, '-o', os.path.join(out, 'res.zip'))
    open(stamp, 'w').close()
    return out


def main(base):
    target = os.path.join(base, 'target')
    classes = os.path.join(target, 'classes')
    work = os.path.join(target, 'aar')
    gen = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(classes, exist_ok=True)
    os.makedirs(work, exist_ok=True)
    lib_res, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        out = unpack_aar(aar, work, classes)
        if os.path.exists(os.path.join(out, 'res.zip')):
            lib_res.append(os.path.join(out, 'res.zip'))
        manifest = os.path.join(out, 'AndroidManifest.xml')
        if os.path.exists(os.path.join(out, 'R.txt')) and os.path.getsize(os.path.join(out, 'R.txt')):
            with open(manifest, encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    app_res = os.path.join(target, 'app-res.zip')
    run('aapt2', 'compile', '--dir', os.path.join(base, 'src', 'main', 'res'), '-o', app_res)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-o', os.path.join(target, 'app.ap_'), '--java', gen, '--auto-add-overlay', '--no-version-vectors',
           '--stable-ids', os.path.join(base, 'src', 'main', 'stable-ids.txt'),
           '--extra-packages', ':'.join(PROJECT_PACKAGES + sorted(set(packages)))]
    # Overlays: where two libraries hold one resource (support-compat and androidx.core), the later wins.
    for res in lib_res + [app_res]:
        cmd += ['-R', res]
    run(*cmd)
    # src/main/java/androidx/core/R$drawable.java holds androidx.core's drawable ids.
    core_r = os.path.join(gen, 'androidx', 'core', 'R.java')
    if os.path.exists(core_r):
        with open(core_r, encoding='utf-8') as f:
            text = f.read()
        text = re.sub(r'\n  public static final class drawable \{.*?\n  \}', '', text, flags=re.S)
        with open(core_r, 'w', encoding='utf-8') as f:
            f.write(text)
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'app.ap_'))
        f.write('android_merged_assets=%s\n' % os.path.join(base, 'src', 'main', 'assets'))
    native = os.path.join(target, 'native')
    os.makedirs(native, exist_ok=True)
    run('cc', '-shared', '-fPIC', '-o', os.path.join(native, 'libconfig.so'), os.path.join(base, 'stubs', 'native', 'config.c'))


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.'))
