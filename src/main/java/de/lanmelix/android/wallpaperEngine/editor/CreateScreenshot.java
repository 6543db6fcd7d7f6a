/*
 * Save action that asks for a file, forces a .png suffix, remembers the path in user preferences
 * and writes the painter's screenshot with the first PNG image writer found.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class CreateScreenshot extends NLSAction {

	WorldPainter painter;
	
	public CreateScreenshot(WorldPainter painter) {
		super("Editor.CreateScreenshot");
		this.painter=painter;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser fc=new JFileChooser();
		Preferences p=Preferences.userNodeForPackage(CreateScreenshot.class);
		String path=p.get("CreateScreenshot.path", null);
		// The dialog opens in the main frame chooser's directory, with the last saved screenshot
		// preselected.
		File dir=Main.frame.fileChooser.getCurrentDirectory();
		if (dir!=null)
			fc.setCurrentDirectory(dir);
		if (path!=null)
			fc.setSelectedFile(new File(path));
		if (fc.showSaveDialog(Main.frame)==JFileChooser.APPROVE_OPTION){
			File f=fc.getSelectedFile();
			if (!f.getName().endsWith(".png")) {
				f=new File(f.getParent(),f.getName()+".png");
			}
			// The path is remembered before writing, so it is kept even when the write fails.
			p.put("CreateScreenshot.path", f.getAbsolutePath());
			// Both streams are closed on exit, including the early return when no PNG writer
			// exists; any failure is reported with the target file.
			try (FileOutputStream fout=new FileOutputStream(f);
					ImageOutputStream out=ImageIO.createImageOutputStream(fout)) {
				BufferedImage img=painter.getScreenShot();
				Iterator<ImageWriter> w = ImageIO.getImageWritersBySuffix("png");
				if (!w.hasNext())
					return;
				ImageWriter iw=w.next();
				iw.setOutput(out);
				iw.write(img);
				out.flush();
			}
			catch (Exception ex){
				ex.printStackTrace();
				JOptionPane.showMessageDialog(Main.frame, Main.nls("Error.Save.IOException")+" "+f);
			}
		}
	}

}
