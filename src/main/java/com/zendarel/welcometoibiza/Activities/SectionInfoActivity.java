/*
 * Shows the detail screen for one place or event. It takes a Section from the launching intent, or
 * rebuilds a small one from a deep-link URI, then fetches its detail JSON on a worker thread. Back
 * on the UI thread it fills the photo pager, text, menu and ticket buttons, action buttons and a
 * stack of extra blocks. onCreate hides the content views and disables the action buttons until
 * bindSectionView runs. The parsed SectionDetail and the helpers built from it stay as instance
 * state that click listeners read later. Lifecycle callbacks start and stop the photo
 * auto-scroller and pass pause and resume on to the location map helper.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.adapter.GalleryPagerAdapter;
import com.zendarel.welcometoibiza.helpers.Video360Section;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.SectionDetailAutoScroller;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.LanguageUtils;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.SectionActions;
import com.zendarel.welcometoibiza.helpers.SectionContent;
import com.zendarel.welcometoibiza.helpers.SectionFeatures;
import com.zendarel.welcometoibiza.helpers.ExtrasInfo;
import com.zendarel.welcometoibiza.helpers.ExtrasParties;
import com.zendarel.welcometoibiza.helpers.ExtrasLineup;
import com.zendarel.welcometoibiza.helpers.ExtrasLocation;
import com.zendarel.welcometoibiza.helpers.ExtrasSchedule;
import com.zendarel.welcometoibiza.helpers.SectionBanners;
import com.zendarel.welcometoibiza.helpers.LocaleUtils;
import com.zendarel.welcometoibiza.helpers.VideoSection;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SectionInfoActivity extends BaseActivity {

	/**
	 * Kept as a field so the anonymous listeners and the worker thread can reach this screen and
	 * check whether it is destroyed or finishing.
	 */
	private Activity activity;
	/**
	 * Stored because the location block that needs it is added in bindSectionView, which runs
	 * after onCreate has returned.
	 */
	private Bundle savedInstanceState;
	
	private Section section;
	/**
	 * Null until loadSectionDetail parses a response. It is written on the worker thread and read
	 * on the UI thread only after the posted runnable runs.
	 */
	private SectionDetail sectionDetail;
	private SectionType sectionType;

	private ProgressBar progressBar;
	private TextView titleText;
	private ImageView cancelledImage;
	private TextView addressText;
	private TextView excerptText;
	private Button moreButton;
	private TextView menuText;
	private TextView dailyMenuText;
	private View buttonsSeparator;
	private LinearLayout menuButtonsLayout;
	/**
	 * Stays null when the pager has one page or none, which is why onPageSelected checks it before
	 * use.
	 */
	private ImageView[] indicatorImages;
	private LinearLayout indicatorLayout;
	
	private LinearLayout extrasLayout;
	private LinearLayout buttonsLayout;
	private LinearLayout callButton;
	private ImageView callImage;
	private TextView callText;
	private LinearLayout locationButton;
	private ImageView locationImage;
	private TextView locationText;
	private LinearLayout webButton;
	private ImageView webImage;
	private TextView webText;
	private LinearLayout mailButton;
	private ImageView mailImage;
	private TextView mailText;
	private LinearLayout shareButton;
	private ImageView shareImage;
	private TextView shareText;
	private LinearLayout favoriteButton;
	private ImageView favoriteImage;
	private TextView favoriteText;
	private SectionActions actionHelper;
	/**
	 * Created in onCreate, before any data arrives, so onResume and onPause can always call it.
	 */
	private ExtrasLocation extrasManager;
	
	private GalleryPagerAdapter pagerAdapter;
	private ViewPager photoPager;
	private int indicatorCount;
	/**
	 * Created only once a gallery with more than one photo is bound, so it is null before that and
	 * start and stop must check it.
	 */
	private SectionDetailAutoScroller autoSlider;
	/**
	 * Static, so it is shared across instances. It is reset to 0 in onCreate, and startAutoSlide
	 * sets it back to this screen's photo on resume.
	 */
	public static int currentPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_info);
		
		activity = this;
		this.savedInstanceState = savedInstanceState;
				
		// Deep-link fallback reads the query parameters p, type and title. For example, p=123 and
		// type=2 give id 123 and tipo 2. A missing URI or a non-numeric value throws and is
		// swallowed here.
		section = (Section) getIntent().getSerializableExtra("EXTRA_SECTION");
		if(section == null) {
			try {
				Uri uri = getIntent().getData();
				String code = uri.getQueryParameter("p");
				String type = uri.getQueryParameter("type");
				String title = uri.getQueryParameter("title");
				
				section = new Section();
				section.setTitle(title);
				section.setIdSection(Integer.parseInt(code));
				section.setTipo(Integer.parseInt(type));
			}
			catch(Exception e) {}
		}
		
		AnalyticsTracker.logScreen(this, "Ficha - " + section.getTitle() + " (" + section.getIdSection() + ")");
		
		// The type code picks both the REST endpoint in fetchSectionDetail and which blocks and
		// labels appear when binding.
		sectionType = SectionType.fromCode(section.getTipo());
		
		progressBar = findViewById(R.id.progressBar);
		titleText = findViewById(R.id.text_title);
		cancelledImage = findViewById(R.id.cancelled);
		addressText = findViewById(R.id.text_address);
		excerptText = findViewById(R.id.text_excerpt);
		moreButton = findViewById(R.id.button_more);
		menuText = findViewById(R.id.text_menu);
		dailyMenuText = findViewById(R.id.text_daily_menu);
		buttonsSeparator = findViewById(R.id.buttons_separator);
		menuButtonsLayout = findViewById(R.id.layout_menu_buttons);
		indicatorLayout = findViewById(R.id.viewPagerCountDots);
		
		photoPager = findViewById(R.id.pager);
		extrasLayout = findViewById(R.id.layout_extras);
		
		buttonsLayout = findViewById(R.id.layout_buttons);
		
		callButton = findViewById(R.id.button_call);
		callImage = findViewById(R.id.image_call);
		callText = findViewById(R.id.text_call);
		
		locationButton = findViewById(R.id.button_location);
		locationImage = findViewById(R.id.image_location);
		locationText = findViewById(R.id.text_location);
		
		webButton = findViewById(R.id.button_web);
		webImage = findViewById(R.id.image_web);
		webText = findViewById(R.id.text_web);
		
		mailButton = findViewById(R.id.button_mail);
		mailImage = findViewById(R.id.image_mail);
		mailText = findViewById(R.id.text_mail);
		
		shareButton = findViewById(R.id.button_share);
		shareImage = findViewById(R.id.image_share);
		shareText = findViewById(R.id.text_share);
		
		favoriteButton = findViewById(R.id.button_favorite);
		favoriteImage = findViewById(R.id.image_favorite);
		favoriteText = findViewById(R.id.text_favorite);
		
		// The action row is hidden and its views disabled so that nothing can be tapped before
		// sectionDetail exists. They are revealed in bindSectionView.
		buttonsLayout.setVisibility(View.GONE);
		callButton.setEnabled(false);
		callImage.setEnabled(false);
		callText.setEnabled(false);
		locationButton.setEnabled(false);
		locationImage.setEnabled(false);
		locationText.setEnabled(false);
		webButton.setEnabled(false);
		webImage.setEnabled(false);
		webText.setEnabled(false);
		mailButton.setEnabled(false);
		mailImage.setEnabled(false);
		mailText.setEnabled(false);
		shareButton.setEnabled(false);
		shareImage.setEnabled(false);
		shareText.setEnabled(false);
		
		// MULTIPLY tints the spinner's own drawable red instead of replacing it.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
		titleText.setVisibility(View.GONE);
		cancelledImage.setVisibility(View.GONE);
		addressText.setVisibility(View.GONE);
		excerptText.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		
		// The listener reads sectionDetail when clicked, not now. The button is only made visible
		// in bindSectionView after a non-null detail is bound.
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.openSectionDetail(getApplicationContext(), sectionDetail, null);
			}
		});
		
		// The static position may still hold the page of a previously opened detail screen, so it
		// starts at the first photo here.
		currentPosition = 0;
		photoPager.setVisibility(View.GONE);
		photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				// Keeps the shared position in step with swipes and auto-scroll. All dots are
				// reset, then the new one is marked. Moving to page 2 of 4 clears dots 0 to 3,
				// then selects dot 2.
				currentPosition = position;
				if(indicatorImages != null && indicatorImages.length > 0) {
					for(int i = 0; i < indicatorCount; i++) {
						indicatorImages[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pager_indicator_unselected));
					}
					
					indicatorImages[position].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pager_indicator_selected));	
				}
			}
		});
		
		menuText.setVisibility(View.GONE);
		dailyMenuText.setVisibility(View.GONE);
		buttonsSeparator.setVisibility(View.GONE);
		menuButtonsLayout.setVisibility(View.GONE);
		
		extrasManager = new ExtrasLocation();
		
		fetchSectionDetail();
	}
	
	/**
	 * The template holds %1$d, which String.format fills with the section id, so id 42 ends the
	 * path with /42. Parties, schedule and aware sections all use the posts endpoint. Any other
	 * type leaves only the scheme in the template.
	 */
	private void fetchSectionDetail() {
		progressBar.setVisibility(View.VISIBLE);
		String urlTemplate = "https://";
		switch(sectionType) {
		case SectionTypeDiscover:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/lugares_dir_ltg/%1$d";
			break;
		case SectionTypeBeaches:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/playas_dir_ltg/%1$d";
			break;
		case SectionTypeParties:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/posts/%1$d";
			break;
		case SectionTypeRestaurants:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/restaurantes_dir_ltg/%1$d";
			break;
		case SectionTypeGuide:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/negocios_dir_ltg/%1$d";
			break;
		case SectionTypeSchedule:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/posts/%1$d";
			break;
		case SectionTypeAware:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/posts/%1$d";
			break;
		case SectionTypeClubs:
			urlTemplate += LanguageUtils.getLanguagePrefix() + "cityguide.example/wp-json/wp/v2/salas_dir_ltg/%1$d";
			break;
		default:
			break;
		}	
		
		// These two ids are replaced before the URL is built, and the new id is written back into
		// section, so SectionActions and later code see the replaced id. The screen was already
		// logged above with the id as it arrived.
		switch (section.getIdSection()) {
		case 268854: section.setIdSection(87186); break;
		case 269497: section.setIdSection(87211); break;
		default: break;
		}
		
		final String url = String.format(urlTemplate, section.getIdSection());
		// The GET blocks, so it runs on a new thread. titleText.post queues the binding on the
		// main thread because views may only be touched there. The screen state is checked both
		// before the request and after it, since the user may leave while it is in flight.
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				loadSectionDetail(url);
				titleText.post(new Runnable() {
					
					@Override
					public void run() {
						
						if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
							return;
						}
						bindSectionView();
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();	
	}

	/**
	 * A null response or a parse failure leaves sectionDetail unchanged. On the first load that
	 * means null, which bindSectionView reports with a connection error dialog.
	 */
	private void loadSectionDetail(String url) {
		String json = HttpRequests.executeGet(url);
		if (json != null) {
			try {
				sectionDetail = new Gson().fromJson(json, SectionDetail.class);
			} catch (Exception e) {}
		}
	}

	/**
	 * Builds one dot per pager page, only when there are at least two. Margins are raw pixels, 4
	 * on each side. The first dot is marked because a new adapter starts at page 0.
	 */
	private void setupIndicators() {
		indicatorCount = pagerAdapter.getCount();
		if(indicatorCount > 1) {
			indicatorImages = new ImageView[indicatorCount];
			for(int i=0; i<indicatorCount; i++) {
				indicatorImages[i] = new ImageView(this);
				indicatorImages[i].setImageDrawable(getResources().getDrawable(R.drawable.pager_indicator_unselected));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(4, 0, 4, 0);
				indicatorLayout.addView(indicatorImages[i], params);
			}
			indicatorImages[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_indicator_selected));	
		}
	}
	
	
	/**
	 * Called from onResume. On the first resume the data has not loaded yet, so autoSlider is null
	 * and nothing starts; bindSectionView starts it itself with a 4000 delay. Later resumes
	 * restart it with 2000, after syncing the shared position to this pager's visible photo.
	 */
	private void startAutoSlide() {
		currentPosition = photoPager.getCurrentItem();
		if(sectionDetail != null && sectionDetail.getAcf() != null && sectionDetail.getAcf().getGaleria() != null && sectionDetail.getAcf().getGaleria().size() > 1) {
			if(autoSlider != null) {
				autoSlider.start(2000);
			}
		}
	}
	
	private void stopAutoSlide() {
		if(autoSlider != null) {
			autoSlider.stop();
		}
	}

	/**
	 * Runs on the UI thread after the fetch. A null detail shows only the error dialog. Otherwise
	 * each block is shown only when its data is non-null and non-empty, and extras are appended in
	 * a fixed order.
	 */
	private void bindSectionView() {
		if(sectionDetail != null) {
			if(sectionDetail.getAcf() != null) {
				// With no gallery, a one-item gallery is built from foto_slider's URL. Failing
				// that, featured_media is appended to the uploads path. A single photo gets no
				// dots and no auto-scroll.
				if(sectionDetail.getAcf().getGaleria() == null || sectionDetail.getAcf().getGaleria().size() == 0) {
					String url = null;
					if(sectionDetail.getAcf().getFoto_slider() != null && sectionDetail.getAcf().getFoto_slider().getUrl() != null) {
						url = sectionDetail.getAcf().getFoto_slider().getUrl();
					}
					else if(sectionDetail.getFeatured_media() != null && !sectionDetail.getFeatured_media().equals("")) {
						url = "https://cityguide.example/wp-content/uploads/" + sectionDetail.getFeatured_media();
					}
					
					if(url != null) {
						Media featured = new Media();
						featured.setUrl(url);
						sectionDetail.getAcf().setGaleria(new ArrayList<Media>());
						sectionDetail.getAcf().getGaleria().add(featured);
					}
				}
				// Still null when neither source exists; the pager then stays hidden.
				if(sectionDetail.getAcf().getGaleria() != null) {
					pagerAdapter = new GalleryPagerAdapter(this, sectionDetail);
					photoPager.setAdapter(pagerAdapter);
					setupIndicators();
					photoPager.setVisibility(View.VISIBLE);
				}
			}
			
			// The title comes from section, not from the fetched detail, so a deep link's title
			// parameter is what appears.
			if(section.getTitle() != null) {
				titleText.setText(section.getTitle());
				titleText.setVisibility(View.VISIBLE);
			}
			
			if(sectionDetail.getCancelado() != null && !sectionDetail.getCancelado().equals("")) {
				// The URL in cancelado is loaded into the badge, with the local cancelled drawable
				// as both placeholder and error fallback.
				RequestCreator creator = Picasso.with(activity).load(sectionDetail.getCancelado());
				creator.placeholder(R.drawable.cancelado);
				creator.error(R.drawable.cancelado);
				creator.into(cancelledImage);
				cancelledImage.setVisibility(View.VISIBLE);
			}
			
			// Runs before the address check below so that the address shown is the normalized one.
			ExtrasInfo.normalizeAddress(sectionDetail);
			
			if(sectionDetail.getAcf() != null && sectionDetail.getAcf().getDireccion() != null && !sectionDetail.getAcf().getDireccion().equals("")) {
				addressText.setText(sectionDetail.getAcf().getDireccion());
				addressText.setVisibility(View.VISIBLE);
			}
			
			// The excerpt is shown only when the full content block is not. It has its paragraph
			// tags stripped, and the more button opens the full detail.
			if(!SectionContent.shouldShowContent(sectionDetail, sectionType)) {
				if(sectionDetail.getExcerpt() != null) {
					String excerpt = sectionDetail.getExcerpt().getRendered().replaceAll("<p>", "").replaceAll("</p>", "");
					excerptText.setText(excerpt);
					excerptText.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.VISIBLE);
				}
			}
			
			// The guide-menu button wins. The ticket button below is used only when there is no
			// guide menu but entradas is non-empty.
			if(sectionDetail.getAcf() != null && sectionDetail.getAcf().getGuia_menu() != null && sectionDetail.getAcf().getGuia_menu().size() > 0) {
				menuText.setVisibility(View.VISIBLE);
				buttonsSeparator.setVisibility(View.VISIBLE);
				menuButtonsLayout.setVisibility(View.VISIBLE);
				menuText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticsTracker.logSelectContent(activity, LocaleUtils.getSectionTypeName(sectionType), "Menu", section.getTitle(), 0L);
						// Only the first menu item decides the viewer. A .pdf URL opens in an
						// embedded web viewer page; otherwise every menu item is copied into a
						// list for the photo viewer.
						Media media = sectionDetail.getAcf().getGuia_menu().get(0);
						if(media.getUrl() != null && media.getUrl().endsWith(".pdf")) {
							String url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + media.getUrl();
							Navigator.openPdfWebview(activity, section.getTitle(), url);
						}
						else {
							ArrayList<Media> list = new ArrayList<>(sectionDetail.getAcf().getGuia_menu());
							Intent intent = new Intent(activity.getApplicationContext(), PhotoViewPagerActivity.class);
							intent.putExtra("EXTRA_IMAGES", list);
							intent.putExtra("EXTRA_FROM_GALLERY", false);
							// NEW_TASK is set because the intent is built on the application
							// context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						}
					}
				});
				if(sectionType == SectionType.SectionTypeRestaurants) {
					menuText.setText(activity.getString(R.string.section_button_menu));
				}
				else {
					menuText.setText(activity.getString(R.string.section_button_booklet));
				}
			}
			else if(sectionDetail.getAcf() != null && sectionDetail.getAcf().getEntradas() != null && !sectionDetail.getAcf().getEntradas().equals("")) {
				dailyMenuText.setText(R.string.section_button_ticket);
				dailyMenuText.setVisibility(View.VISIBLE);
				menuButtonsLayout.setVisibility(View.VISIBLE);
				dailyMenuText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticsTracker.logSelectContent(activity, LocaleUtils.getSectionTypeName(sectionType), "Ticket", section.getTitle(), 0L);
						try {
							String url = sectionDetail.getAcf().getEntradas();
							if(!url.startsWith("http://") && !url.startsWith("https://"))
								url = "https://" + url;
								
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							activity.startActivity(intent);
						} catch (Exception e) {}
					}
				});
			}
			
			if(sectionDetail.getAcf() != null && (sectionDetail.getAcf().getArchivo_menu_dia() != null || sectionDetail.getAcf().getArchivo_2_menu_dia() != null)) {
				dailyMenuText.setVisibility(View.VISIBLE);
				menuButtonsLayout.setVisibility(View.VISIBLE);
				dailyMenuText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticsTracker.logSelectContent(activity, LocaleUtils.getSectionTypeName(sectionType), "Menu del dia", section.getTitle(), 0L);
						
						// Collects up to two daily-menu files, first then second, skipping either
						// one when it is null.
						ArrayList<Media> media = new ArrayList<>();
						if(sectionDetail.getAcf().getArchivo_menu_dia() != null) {
							Media m = new Media();
							m.setUrl(sectionDetail.getAcf().getArchivo_menu_dia().getUrl());
							media.add(m);
						}
						
						if(sectionDetail.getAcf().getArchivo_2_menu_dia() != null) {
							Media m = new Media();
							m.setUrl(sectionDetail.getAcf().getArchivo_2_menu_dia().getUrl());
							media.add(m);
						}
						
						Intent intent = new Intent(activity.getApplicationContext(), PhotoViewPagerActivity.class);
						intent.putExtra("EXTRA_IMAGES", media);
						intent.putExtra("EXTRA_FROM_GALLERY", false);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			}
			
			// Built only now, when sectionDetail exists. It is kept as a field so the permission
			// callback can place the call later.
			buttonsLayout.setVisibility(View.VISIBLE);
			actionHelper = new SectionActions(activity, sectionType, section, sectionDetail, callButton, callImage, callText, locationButton, locationImage, locationText, webButton, webImage, webText, mailButton, mailImage, mailText, shareButton, shareImage, shareText, favoriteButton, favoriteImage, favoriteText);
			actionHelper.bindListeners();
			
			// Each helper appends to extrasLayout, so the order of these calls is the order the
			// blocks appear from top to bottom.
			ExtrasInfo.addInfo(extrasLayout, sectionDetail, this, sectionType);
			
			SectionBanners.addBanners(extrasLayout, sectionDetail, this);
			
			SectionFeatures.addFeatures(extrasLayout, sectionDetail, this);
			
			ExtrasParties.addParties(extrasLayout, sectionDetail, this);
			
			ExtrasLineup.addLineup(extrasLayout, sectionDetail, this, sectionType);

			ExtrasSchedule.addSchedule(extrasLayout, sectionDetail, this);
			
			Video360Section.addVideo360s(extrasLayout, sectionDetail, this);
			
			VideoSection.addVideos(extrasLayout, sectionDetail, this);
						
			// Receives the saved state captured in onCreate, since this call happens outside it.
			extrasManager.addLocation(extrasLayout, sectionDetail, this, savedInstanceState);
			
			SectionContent.addContent(extrasLayout, sectionDetail, this, sectionType);
			
			// Any previous scroller is stopped before a new one replaces it, so two never drive
			// the pager at once.
			if(sectionDetail.getAcf() != null && sectionDetail.getAcf().getGaleria() != null && sectionDetail.getAcf().getGaleria().size() > 1) {
				if(autoSlider != null) {
					autoSlider.stop();
				}
				autoSlider = new SectionDetailAutoScroller(sectionDetail, photoPager);
				autoSlider.start(4000);
			}
		}
		else {
			DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.connection_error), getString(R.string.dialog_button_ok), null, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startAutoSlide();
		// Forwards the lifecycle to the map held by the location helper, and pauses it in onPause
		// in the same way.
		extrasManager.resumeMap(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		stopAutoSlide();
		extrasManager.pauseMap(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 0 is the one checked for the phone call. When the first result is granted,
		// the call goes through the action helper.
		if (requestCode == 0) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				actionHelper.callPhone();
			}
		} 
	}
}
